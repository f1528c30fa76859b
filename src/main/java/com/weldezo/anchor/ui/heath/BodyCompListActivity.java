/*
 * Shows the paged list of body composition reports and opens the screen for a new one. initData2
 * builds the adapter and presenter, requests page 1 with a page size of 10 and shows a loading
 * dialog; later pages are requested by the adapter's load-more listener through loadPage. Every
 * reply comes back through requestCallback, which hands successful responses to populateList.
 * populateList advances pageNum only then, so a failed page is asked for again with the same
 * number. An EventBus event with code 4 restarts from page 1 through refresh, and onDestroy
 * releases the presenter.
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

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.health.adapter.ExamBodyCompAdapter;
import app.health.exam.BodyCompListView;
import app.health.exam.ExamPresenter;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.ExamBodyCompInfo;

import java.util.ArrayList;
import java.util.Date;

@PageConfig(toolbarTitle = R.string.exam_leftmenu_bodycomp,
        toolbarIndicator = R.mipmap.qmui_s_navigationbar_back,
        contentViewId = R.layout.activity_exam_list)
public class BodyCompListActivity extends ToolbarActivity implements View.OnClickListener {
    public String tag = this.getClass().getSimpleName();
    public ExamPresenter presenter;
    public ExamBodyCompAdapter adapter;
    /**
     * Number of the next page to request. It starts at 1, refresh resets it to 1, and it goes up
     * by one after each successful response, so it also tells populateList whether a reply is a
     * first page.
     */
    public int pageNum = 1;
    /**
     * keyword and sort are sent unchanged with every list request; nothing in this class changes
     * them.
     */
    public String keyword = "";
    public String sort = "";

    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;

    public TextView addButton;

    /**
     * Created once in initView and shown only while the first page loads; cancelling it closes the
     * screen.
     */
    public LoadingDialog loadingDialog = null;

    /**
     * Cancel listener of the loading dialog: dismisses it and finishes the activity, so the user
     * can leave while the first page is still loading.
     */
    private void onDialogCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        this.finish();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onOtherEvent(CodeWrapper event) {
        // ExamBloodOtherActivity posts code 4 after a successful save, so a saved record appears
        // here when the list reloads from page 1.
        if (event.code == 4) { //刷新数据
            refresh();
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * 刷新数据 到第一页
     */
    public final void refresh(){
        // Resetting to 1 sends the reply through populateList's first-page branch, which goes
        // through adapter.R instead of addData; this reload shows no loading dialog.
        pageNum = 1;
        presenter.loadBodyCompList(pageNum, 10, keyword, sort);
    }

    public final void setupLoadMore() {
        // Each load-more trigger requests pageNum, which populateList has already moved past the
        // last page it applied.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        adapter.getLoadMoreModule().v(true);
    }

    /**
     * One callback serves the first load, refresh and load-more; it cannot tell which request it
     * answers and relies on pageNum for that.
     */
    public final BodyCompListView requestCallback = new BodyCompListView() {
        @Override
        public void showBodyCompList(BaseListResponse<ExamBodyCompInfo> response) {
            Log.e(tag, "result = response.msg=" + (response != null ? response.getMsg() : null));
            // The dialog is only shown for the first load, so later replies find it hidden and
            // skip the dismiss.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {

                populateList(response);

            } else {
                ToastUtil.showToastText(BodyCompListActivity.this, "获取失败");
                // End, not complete: a complete footer asks for the failed page again at once.
                if (pageNum > 1) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }

        @Override
        public void showError(String result) {
            Log.e(tag, "result = " + result);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(BodyCompListActivity.this, result);
            // As in the failed-response branch, a failed later page ends the footer; a failed
            // first page leaves the list as it was.
            if (pageNum > 1) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }


    };

    /**
     * Applies one successful page, then advances pageNum. Example with a total of 25: page 1 gives
     * 10 of 25, so loading stays open and pageNum becomes 2; page 2 brings the adapter to 20,
     * still open, pageNum 3; page 3 adds 5, reaching 25, so loading ends and pageNum becomes 4.
     */
    public final void populateList(BaseListResponse<ExamBodyCompInfo> response){
        if(pageNum == 1) { //第一次渲染数据
            // An empty first page, including one after refresh, switches to the empty layout.
            if(response == null || response.getRows().size() <= 0) {
                showEmpty();
            }else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.R(response.getRows());
                // Whether more pages exist is decided by comparing the adapter's item count with
                // the server's total, not by the page size, so a short page alone does not end
                // loading.
                if(adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd(); //加载结束, 显示没有更多数据布局
                }else{
                    adapter.getLoadMoreModule().loadMoreComplete(); //显示加载更多
                }
            }
        }else if(response != null && response.getRows().size() > 0) {
            adapter.addData(response.getRows());

            if(adapter.getData().size() >= response.getTotal()) {
                adapter.getLoadMoreModule().loadMoreEnd(); //加载结束, 显示没有更多数据布局
            }else {
                adapter.getLoadMoreModule().loadMoreComplete(); //显示加载更多
            }
        }else {
            // A later page with no rows ends loading even if the total claimed more.
            adapter.getLoadMoreModule().loadMoreEnd(); //加载结束, 显示没有更多数据布局
        }
        // Runs for every response that reaches this method, empty ones included, so pageNum always
        // points at the page after the one just handled.
        pageNum++;
    }

    /**
     * Requests whatever pageNum currently holds; after a failure this is the same page again.
     */
    public final void loadPage() {
        presenter.loadBodyCompList(pageNum, 10, keyword, sort);
    }

    /**
     * Clears the adapter and the recycler's child views and hides the list, so no earlier rows
     * show behind the empty layout.
     */
    public final void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        adapter.R(new ArrayList<ExamBodyCompInfo>());
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void initListener() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        recyclerView = findViewById(R.id.list);
        emptyLayout = findViewById(R.id.empty_layout);
        TextView emptyTxt = findViewById(R.id.emptyTxt);

        addButton = findViewById(R.id.addButton);
        addButton.setText("新建体成分报告");

        // Created only once; initData2 shows it right after the first request, so it has to exist
        // by then.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onDialogCancel(dialog));

    }

    @Override
    public void initData2(Bundle extras) {
        adapter = new ExamBodyCompAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        recyclerView.setAdapter(adapter);

        presenter = new ExamPresenter(this);
        // The callback is registered before the first request is issued.
        presenter.setBodyCompListView(requestCallback);
        presenter.init();
        presenter.loadBodyCompList(pageNum, 10, keyword, sort);
        loadingDialog.show();

        setupLoadMore();
    }

    @Override
    public void onClick(View view) {
        // Clicks only go on when DateUtils.isClickAllowed() returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        switch(view.getId()) {
            case R.id.addButton:
                Intent intent = new Intent(this, ExamBodyCompActivity.class);
                // The new report screen gets today's date, formatted by DateUtils.DATE_FORMAT, as
                // its register time.
                intent.putExtra("exam_register_time", DateUtils.DATE_FORMAT.format(new Date()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // presenter is null only if initData2 never ran.
            presenter.release();
        }
    }
}
