/*
 * Shows a paged list of exercise records, 10 per request, filtered by optional start and end
 * dates, with a button that opens a screen for adding a record. initView binds the views and
 * loading dialog that initListener and initData2 use, so it has to run first. initData2 connects
 * ExercisePresenter2 to resultCallback and requests page 1, and the load-more listener fetches
 * later pages. Replies pass through resultCallback to handleResponse, which fills the adapter,
 * sets the footer state, shows the add button only when the first row's test time is not today,
 * and advances page. A date choice or an event with code 4 restarts from page 1.
 */
package com.weldezo.anchor.ui.heath;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.common2.CustomDialog;
import app.health.adapter.ExerciseListAdapter2;
import app.health.exam.ExerciseNewListView;
import app.health.exam.ExercisePresenter2;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.DatePicker;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExerciseNewInfo;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;

@PageConfig(contentViewId = R.layout.activity_record_list, toolbarTitle = R.string.title_exercise_list_new, toolbarIndicator = R.mipmap.toolbar_indicator_back, toolbarDo = R.drawable.toolbar_date_filter)
public class ExerciseListNewActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {

    private String tag = getClass().getSimpleName();
    private ExerciseListAdapter2 adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private ExercisePresenter2 listPresenter;
    /**
     * Next page to request. It starts at 1, is advanced by handleResponse after each successful
     * reply and is set back to 1 by resetAndLoad.
     */
    private int page = 1;
    /**
     * Both dates start empty and are sent unchanged until the date dialog's OK button replaces
     * them.
     */
    private String startDate = "";
    private String endDate = "";
    private LoadingDialog loadingDialog = null;
    /**
     * Its visibility is set only in handleResponse for page 1; clicking it opens
     * ExerciseAddActivity.
     */
    private TextView addButton;

    /**
     * Callback the presenter reports to. Both methods close the loading dialog before anything
     * else.
     */
    private final ExerciseNewListView resultCallback = new ExerciseNewListView() {

        @Override
        public void showError(String errorMessage) {

            Log.e(tag, "result = " + errorMessage);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            ToastUtil.showToastText(ExerciseListNewActivity.this, errorMessage);
            // page is not advanced on an error. A failed load-more ends the footer so no further
            // automatic load fires, and a failed first page changes nothing on screen.
            if (page > 1) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }

        }

        @Override
        public void showExerciseList(BaseListResponse<ExerciseNewInfo> response) {

            // response may be null, so its message is read only when it is not.
            Log.e(tag, "result = " + "response.msg=" + (response == null ? null : response.getMsg()));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // Only a successful, non-null reply reaches handleResponse and moves page on.
            if (response != null && response.isSuccess()) {
                handleResponse(response);
            } else {
                ToastUtil.showToastText(ExerciseListNewActivity.this, "获取失败");
                // End, not complete: a complete footer asks for the failed page again at once.
                if (page > 1) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }

        }

    };

    /**
     * Cancelling the loading dialog closes the whole screen.
     */
    private void onCancelLoading(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void initListener() {
        setActionListener(this);
        // addButton is found in initView, which therefore has to run before this.
        addButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {

        adapter = new ExerciseListAdapter2();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));     // 设置RecyclerView 布局管理器为线性垂直布局
        adapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        recyclerView.setAdapter(adapter);       // 设置RecyclerView的Adapter

        listPresenter = new ExercisePresenter2(this);
        listPresenter.setNewListView(resultCallback);
        listPresenter.init();
        // First request: page 1, 10 rows, and the empty dates.
        listPresenter.loadExercises(page, 10, startDate, endDate);
        loadingDialog.show();

        setupLoadMore();

    }

    /**
     * Reloads page 1 with the current dates. The existing rows stay until the page 1 reply
     * replaces them or shows the empty view.
     */
    private void resetAndLoad() {
        page = 1;
        loadingDialog.show();
        // Drops a pending load-more, whose reply would otherwise arrive as page 1.
        listPresenter.subscriptions.clear();
        listPresenter.loadExercises(page, 10, startDate, endDate);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.layout_empty);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        addButton = findViewById(R.id.randStartAppBtn);

        // An existing dialog is reused if initView runs again; the cancel listener is set each
        // time.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onCancelLoading(dialog));
    }

    @Override
    public void onAction() {

        showDateDialog();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Enables the event bus for this screen; onOtherEvent handles the CodeWrapper events it
        // delivers.
        return true;
    }

    @Override
    public void onOtherEvent(CodeWrapper codeWrapper) {
        // 收到事件码 4 时从第一页重新加载
        if (codeWrapper.code == 4) {
            // Events with any other code are ignored. The reload keeps the current date filter and
            // shows the loading dialog.
            resetAndLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // listPresenter is assigned only in initData2, so it is null if that never ran.
        if (listPresenter != null) {
            listPresenter.release();
        }

        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks for which DateUtils.isClickAllowed() returns false are dropped.
        if(!DateUtils.isClickAllowed()) return;

        switch (v.getId()) {
            case R.id.randStartAppBtn:
                // Opening the add screen does not refresh this list by itself; a reload happens
                // only when an event with code 4 arrives.
                startActivity(new Intent(this, ExerciseAddActivity.class));
                break;
        }

    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    //显示日期选择
    public void showDateDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.history_choice_date);
        builder.setContentLayout(R.layout.dialog_exercise_date_range);
        // OK stores the raw text of both fields without checks and restarts from page 1.
        builder.setPositiveButton(R.string.button_name_ok, (dialog, which) -> {

            EditText editTextStart = (EditText)builder.getContentView().findViewById(R.id.et_start_date);
            EditText editTextEnd = (EditText)builder.getContentView().findViewById(R.id.et_end_date);

            startDate = editTextStart.getText().toString();
            endDate = editTextEnd.getText().toString();

            resetAndLoad();
            dialog.dismiss();

        });

        builder.setTheme(R.style.DateRangeDialog);

        // The date fields are looked up on the created dialog, so their click listeners are
        // attached between create() and show().
        Dialog theDialog = builder.create();
        EditText editTextStart = theDialog.findViewById(R.id.et_start_date);
        editTextStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes to the tapped field; the cast holds because only the two
                // EditTexts get this listener.
                DatePicker.show(ExerciseListNewActivity.this, (EditText)v);
            }
        });

        EditText editTextEnd = theDialog.findViewById(R.id.et_end_date);
        editTextEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.show(ExerciseListNewActivity.this, (EditText)v);
            }
        });

        theDialog.show();
    }

    private void setupLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });

        adapter.getLoadMoreModule().v(true);      //启用自动加载
    }

    /**
     * Page 1 replaces the rows and later pages append them. Load-more state follows held rows
     * against getTotal(). For example, with a total of 15: after page 1 the adapter holds 10 < 15
     * and calls loadMoreComplete(); after page 2 it holds 15 and calls loadMoreEnd().
     */
    private void handleResponse(BaseListResponse<ExerciseNewInfo> response) {
        //第一页
        if (page == 1) {

            // An empty first page shows the empty view, leaves addButton as it was and still
            // advances page to 2.
            if (null == response || response.getRows().size() <= 0) {
                showEmpty();
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter.R(response.getRows());

                // A first page that already meets the total ends loading; for example, a total of
                // 8 with 8 rows fails 8 < 8 and calls loadMoreEnd().
                if(adapter.getData().size() < response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }

                // Uses only the first row of page 1. If DateUtils.isToday is true for its testTime
                // the button is hidden, otherwise it is shown; later pages never change it.
                addButton.setVisibility(DateUtils.isToday(response.getRows().get(0).testTime)?View.GONE:View.VISIBLE);
            }
            //非第一页 加入新数据
        } else {

            // An empty later page appends nothing and ends loading, but page still advances below.
            if(null != response && response.getRows().size() > 0) {
                adapter.addData(response.getRows());
                if(adapter.getData().size() < response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }

        // Runs after every successful reply, with or without rows.
        page++;
    }

    /**
     * Requests the next page with the same dates and size 10.
     */
    private void loadPage() {
        listPresenter.loadExercises(page, 10, startDate, endDate);
    }

    /**
     * Shows the empty layout and gives the adapter a new empty list, then clears and hides the
     * RecyclerView.
     */
    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        adapter.R(new ArrayList<ExerciseNewInfo>());
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }

}
