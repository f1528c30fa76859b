/*
 * Shows a paged list of exam records that the presenter fetches ten at a time, with a button that
 * opens ExamAddActivity. initData2 creates the presenter, registers examListView and calls
 * refresh(). Each answer comes back through examListView, and a successful one goes to
 * handleResponse(). handleResponse() either replaces or appends rows, sets the load-more footer to
 * end or complete, and advances pageNum. The load-more listener then asks for pageNum. An
 * event-bus code of 4 starts again from page 1.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import home.ExamListView;
import app.health.adapter.ExamBloodAdapter;
import app.health.exam.ExamPresenter;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExamInfo;

import java.util.ArrayList;

@PageConfig(contentViewId = R.layout.activity_record_list, toolbarTitle = R.string.title_exam_list, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExamListActivity extends ToolbarActivity implements View.OnClickListener {

    public ExamPresenter presenter;
    public RecyclerView recyclerView;
    public ExamBloodAdapter adapter;
    public RelativeLayout emptyLayout;
    public TextView addButton;
    public String tag = getClass().getSimpleName();
    public LoadingDialog loadingDialog = null;

    /**
     * Page number the next request asks for. It is 1 until the first successful response, and
     * handleResponse() treats 1 as "replace the list" and anything higher as "append".
     */
    public int pageNum = 1;
    /**
     * Passed unchanged to every loadExamList call. Nothing in this class sets this or searchType
     * to anything but the empty string.
     */
    public String searchKeyword = "";
    public String searchType = "";

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(ExamListActivity.this, v);
    }

    @Override
    public void initListener() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        emptyLayout = findViewById(R.id.empty_record_layout);
        recyclerView = findViewById(R.id.exam_list_view);

        addButton = findViewById(R.id.btn_right);
        addButton.setText("新建体检报告");

        adapter = new ExamBloodAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(ExamListActivity.this));
        adapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        recyclerView.setAdapter(adapter);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // Cancelling the loading dialog closes the whole screen, not only the dialog.
        loadingDialog.setOnCancelListener(dialog -> onLoadingCancel(dialog));

        setupLoadMore();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onOtherEvent(CodeWrapper wrapper) {
        // Code 4 is what ExerciseAfterDataActivity posts after a successful save, so the list
        // reloads from page 1.
        if (wrapper.code == 4) {
            refresh();
        }
    }

    private void onLoadingCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Presenter callbacks. Both dismiss the loading dialog first, since refresh() shows it for
     * page 1 and a load-more request does not.
     */
    public final ExamListView examListView = new ExamListView() {
        @Override
        public void showMessage(String message) {
            Log.e(tag, "result = " + message);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamListActivity.this, message);
            // A load-more request that failed ends the footer. A failed first page leaves the
            // footer untouched and only shows the toast.
            if (pageNum > 1) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }

        @Override
        public void showExams(BaseListResponse<ExamInfo> response) {
            Log.e(tag, "result = response.msg=" + (response == null ? null : response.getMsg()));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Only a non-null, successful response reaches handleResponse(), so pageNum stays
            // where it was on failure.
            if (null != response && response.isSuccess()) {
                handleResponse(response);
            } else {
                ToastUtil.showToastText(ExamListActivity.this, "获取失败");
                // End, not complete: a complete footer asks for the failed page again at once.
                if (pageNum > 1) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }
    };

    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {

        presenter = new ExamPresenter(this);
        presenter.setExamView(examListView);
        presenter.init();

        refresh();
    }

    /**
     * Resets pageNum first so the response replaces the list instead of being appended. Relies on
     * loadingDialog having been created in initView().
     */
    public final void refresh() {
        pageNum = 1;
        presenter.loadExamList(1, 10, searchKeyword, searchType);
        loadingDialog.show();
    }

    /**
     * 设置加载更多
     */
    public final void setupLoadMore() {
        // Each load-more callback asks for whatever page handleResponse() last left in pageNum.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });
        adapter.getLoadMoreModule().v(true);
    }

    public final void handleResponse(BaseListResponse<ExamInfo> response) {
        // Page 1 replaces the data, or switches to the empty view when there are no rows. Later
        // pages append, and an empty later page simply ends the footer.
        if (pageNum == 1) {
            if (null == response || response.getRows().size() <= 0) {
                showEmpty();
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.R(response.getRows());

                // Example: total 25. Page 1 gives 10 rows (10 < 25, complete), page 2 reaches 20
                // (complete), and page 3 brings it to 25 (25 >= 25, end).
                if (adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }
        } else {
            if (null != response && response.getRows().size() > 0) {
                adapter.addData(response.getRows());
                if (adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            } else {
                // A later page with no rows means the server has nothing more, so loading stops.
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }

        // Runs in every branch, including an empty first page. After showEmpty() pageNum is
        // therefore 2 until the next refresh() resets it.
        pageNum++;
    }

    public final void requestNextPage() {
        presenter.loadExamList(pageNum, 10, searchKeyword, searchType);
    }

    public final void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        // Clears the adapter data and the list's child views, so no old rows show behind the empty
        // layout.
        adapter.R(new ArrayList<>());
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // The click continues only when isClickAllowed() returns true; otherwise the tap is dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }

        // The add button is the toolbar's right-hand view found in initView().
        if (v.getId() == R.id.btn_right) {
            Intent intent = new Intent(ExamListActivity.this, ExamAddActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is created only in initData2, so it may still be null here.
        if (null != presenter)
            presenter.release();
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(ExamListActivity.this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(ExamListActivity.this, v);
    }
}
