/*
 * Shows a paged list of exercise records in a RecyclerView, 10 rows per request, which can be
 * filtered by a start and end date. initData2 uses the views and loading dialog that initView sets
 * up, so initView has to run first. initData2 then builds the adapter, connects an
 * ExercisePresenter to resultCallback and requests page 1, and setupLoadMore registers the
 * listener that fetches later pages. Replies arrive through resultCallback, which closes the
 * dialog and passes successful responses to handleResponse. The shared page field holds the next
 * page to request; handleResponse advances it, and resetAndLoad sets it back to 1 after a date
 * choice.
 */
package com.weldezo.anchor.ui.heath;

import android.app.Dialog;
import android.content.DialogInterface;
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
import app.common2.CustomDialog;
import app.health.adapter.ExerciseListAdapter;
import app.health.exam.ExerciseListView;
import app.health.exam.ExercisePresenter;
import app.keyboard.KeyboardUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.DatePicker;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExerciseInfo;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;

@PageConfig(contentViewId = R.layout.activity_exercise_list, toolbarTitle = R.string.title_exercise_list, toolbarIndicator = R.mipmap.toolbar_indicator_back, toolbarDo = R.drawable.toolbar_date_filter)
public class ExerciseListActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {

    private String tag = getClass().getSimpleName();
    private ExerciseListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private ExercisePresenter listPresenter;
    /**
     * Next page number to request. It starts at 1, is advanced by handleResponse after each
     * successful reply and is set back to 1 by resetAndLoad; loadPage and both callbacks read it.
     */
    private int page = 1;
    /**
     * Both dates start as empty strings and are passed unchanged to loadExercises until the date
     * dialog's OK button overwrites them.
     */
    private String startDate = "";
    private String endDate = "";
    private LoadingDialog loadingDialog = null;
    /**
     * Callback the presenter reports to. Both methods close the loading dialog first, so a reply
     * of either kind ends the spinner.
     */
    private final ExerciseListView resultCallback = new ExerciseListView() {

        @Override
        public void showError(String errorMessage) {

            Log.e(tag, "result = " + errorMessage);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            ToastUtil.showToastText(ExerciseListActivity.this, errorMessage);
            // page is not advanced on an error. For a load-more request the footer is ended, so no
            // further automatic load fires. A failed first page leaves the list as it was.
            if (page > 1) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }

        }

        @Override
        public void showExercises(BaseListResponse<ExerciseInfo> response) {

            // response may be null here, so the message is read only when it is not.
            Log.e(tag, "result = " + "response.msg=" + (response == null ? null : response.getMsg()));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // A null or unsuccessful reply never reaches handleResponse, so page stays where it
            // was.
            if (response != null && response.isSuccess()) {
                handleResponse(response);
            } else {
                ToastUtil.showToastText(ExerciseListActivity.this, "获取失败");
                // End, not complete: a complete footer asks for the failed page again at once.
                if (page > 1) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }

        }

    };

    /**
     * Cancelling the loading dialog closes the whole screen, not just the dialog.
     */
    private void onCancelLoading(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void initListener() {
        // Routes the toolbar's extra button to onAction.
        setActionListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {

        adapter = new ExerciseListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));     // 设置RecyclerView 布局管理器为线性垂直布局
        adapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        recyclerView.setAdapter(adapter);       // 设置RecyclerView的Adapter

        listPresenter = new ExercisePresenter(this);
        listPresenter.setExerciseListView(resultCallback);
        listPresenter.init();
        // First request: page 1, 10 rows, and the empty start and end dates.
        listPresenter.loadExercises(page, 10, startDate, endDate);
        loadingDialog.show();

        setupLoadMore();

    }

    /**
     * Restarts from page 1 with the current dates. The old rows stay on screen until
     * handleResponse for page 1 replaces them or shows the empty view.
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

        // The null check reuses an existing dialog if initView runs again; the cancel listener is
        // set each time.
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
    public void onDestroy() {
        super.onDestroy();

        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // listPresenter is only assigned in initData2, so it is null if that never ran.
        if (listPresenter != null) {
            listPresenter.release();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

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
        // OK reads both fields from the builder's content view and stores their raw text. No check
        // is made here, so an empty field sends an empty string as before.
        builder.setPositiveButton(R.string.button_name_ok, (dialog, which) -> {

            EditText editTextStart = (EditText)builder.getContentView().findViewById(R.id.et_start_date);
            EditText editTextEnd = (EditText)builder.getContentView().findViewById(R.id.et_end_date);

            startDate = editTextStart.getText().toString();
            endDate = editTextEnd.getText().toString();

            resetAndLoad();
            dialog.dismiss();

        });

        builder.setTheme(R.style.DateRangeDialog);

        // The date fields are looked up on the created dialog, so their listeners are attached
        // between create() and show().
        Dialog theDialog = builder.create();
        EditText editTextStart = theDialog.findViewById(R.id.et_start_date);
        editTextStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a field opens the picker on that same field; the cast holds because this
                // listener is only set on the two EditTexts.
                DatePicker.show(ExerciseListActivity.this, (EditText)v);
            }
        });

        EditText editTextEnd = theDialog.findViewById(R.id.et_end_date);
        editTextEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.show(ExerciseListActivity.this, (EditText)v);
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
     * Page 1 replaces the rows and later pages append them. The held row count is compared with
     * getTotal(). For example, with a total of 23: after page 1 the adapter holds 10 < 23 and
     * calls loadMoreComplete(); after page 3 it holds 23 >= 23 and calls loadMoreEnd().
     */
    private void handleResponse(BaseListResponse<ExerciseInfo> response) {
        //第一页
        if (page == 1) {

            // A first page with no rows switches to the empty view, and page still advances to 2
            // below.
            if (null == response || response.getRows().size() <= 0) {
                showEmpty();
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.R(response.getRows());

                // A total that the first page already meets ends loading at once; for example, a
                // total of 10 with 10 rows gives 10 >= 10 and calls loadMoreEnd().
                if(adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }
            //非第一页 加入新数据
        } else {

            if(null != response && response.getRows().size() > 0) {
                adapter.addData(response.getRows());
                if(adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            } else {
                // A null or empty later page appends nothing and stops further automatic loads.
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }

        // Runs after every successful reply, whether it was page 1 or a later page and whether it
        // had rows or not.
        page++;
    }

    /**
     * Requests the page after the last one handled, with the same dates and page size as the first
     * request.
     */
    private void loadPage() {
        listPresenter.loadExercises(page, 10, startDate, endDate);
    }

    /**
     * Shows the empty layout and passes the adapter a new empty list, then removes the child views
     * and hides the RecyclerView.
     */
    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        adapter.R(new ArrayList<ExerciseInfo>());
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }

}
