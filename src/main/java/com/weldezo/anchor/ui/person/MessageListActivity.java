/*
 * Shows a paged list of messages in a RecyclerView, fetched ten at a time through a
 * MessagePresenter whose answers arrive in responseCallback. initView finds the views and builds
 * loadingDialog. initData2 then builds the adapter, attaches the callback, requests page 1, shows
 * the dialog and wires load-more so that reaching the list end calls requestPage. pageIndex is the
 * shared state: handleListResponse uses it to choose between filling the list (page 1) and
 * appending, then advances it. EventBus events with code 6 reload page 1 and code 5 set one listed
 * message to state "2", and a loaded page holding a state "1" message posts code 7.
 */
package com.weldezo.anchor.ui.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.anchor.presenter.MessageListView;
import app.anchor.presenter.MessagePresenter;
import app.message.adapter.MessageAdapter;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageConfig(contentViewId = R.layout.activity_message, toolbarTitle = R.string.text_message_notify, toolbarIndicator = R.drawable.ic_round_back)
public class MessageListActivity extends ToolbarActivity {

    /**
     * Tag for every Log call here; it is the runtime class's simple name.
     */
    public String logTag = getClass().getSimpleName();

    /**
     * Next page to request, starting at 1. Only handleListResponse advances it, so an error or
     * unsuccessful result leaves it alone and the next load-more asks for the same page again.
     */
    public int pageIndex = 1;
    public MessagePresenter presenter;
    public MessageAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    /**
     * Both callbacks call isShowing on this without a null check, so no response may arrive before
     * initView has run.
     */
    public LoadingDialog loadingDialog = null; //每个页面单独initView时初始化

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Posts at most one CodeWrapper(7) per page: the loop returns at the first message whose state
     * is "1". A page with states "2","1","1" posts once, and a page with none posts nothing.
     */
    public final void notifyUnreadMessages(List<MessageInfo> items) {
        for (MessageInfo info : items) {
            if ("1".equals(info.getState())) {
                Log.i(logTag, "message hasUnRead:" + info.getId());
                EventBus.getDefault().post(new CodeWrapper(7));
                return;
            }
        }
    }

    /**
     * The listener reads pageIndex only when it fires, so each load-more asks for whatever page
     * handleListResponse last moved it to.
     */
    public final void setupLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPage();
            }
        });
        adapter.getLoadMoreModule().v(true);
    }

    /**
     * Presenter results for every page request come back here, and both paths close the loading
     * dialog if it is still open.
     */
    public final MessageListView responseCallback = new MessageListView() {
        @Override
        public void onMessageList(BaseListResponse<MessageInfo> result) {
            Log.e(logTag, "result = response.msg=" + (result == null ? null : result.getMsg()));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // A failed first page only shows the toast and leaves the list as it was.
            if (result != null && result.isSuccess()) {
                handleListResponse(result);
            } else {
                ToastUtil.showToastText(MessageListActivity.this, "获取失败");
                // End, not complete: a complete footer asks for the failed page again at once.
                if (pageIndex > 1) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }

        // Handled like an unsuccessful result, except the toast shows the message passed in.
        @Override
        public void onError(String msg) {
            Log.e(logTag, "result = " + msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(MessageListActivity.this, msg);
            if (pageIndex > 1) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    };

    /**
     * Worked example with total 25 and pages of 10: page 1 gives 10 rows, 10 < 25 so loading stays
     * open; page 2 makes 20; page 3 adds 5, 25 >= 25 ends loading, and pageIndex is left at 4.
     */
    public final void handleListResponse(BaseListResponse<MessageInfo> response) {
        if (pageIndex == 1) {
            // A null response or an empty first page switches to the empty view instead of the
            // list.
            if (response == null || response.getRows().size()<=0) {
                showEmptyState();
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.R(response.getRows());
                notifyUnreadMessages(response.getRows());
                // Counts what the adapter now holds against the server's total, not the size of
                // this page.
                if (adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }
        } else {
            // An empty later page adds nothing and ends loading more.
            if (response != null && response.getRows().size() > 0) {
                adapter.addData(response.getRows());
                notifyUnreadMessages(response.getRows());
                if (adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
        // Runs on every path, even an empty first page, so the next request always asks for the
        // page after this one.
        pageIndex++;
    }

    public final void requestPage() {
        // Page size is 10 here, in onOtherEvent and in initData2, so the totals check in
        // handleListResponse stays consistent.
        presenter.loadMessageList(pageIndex, 10);
    }

    /**
     * Clears the adapter and the RecyclerView's child views before hiding it, so a later non-empty
     * first page starts from an empty list.
     */
    public final void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        adapter.R(new ArrayList<>());
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        recyclerView = findViewById(R.id.message_recyclerview);
        emptyView = findViewById(R.id.rl_empty);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // The back key cancels the dialog while the first page loads, and onLoadingCancelled then
        // closes the whole screen.
        loadingDialog.setOnCancelListener(dialog -> onLoadingCancelled(dialog));
    }

    private void onLoadingCancelled(DialogInterface dialog) {
        //点击back键取消进度条时关闭页面
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onOtherEvent(CodeWrapper wrapper) {
        // Resets to page 1 and requests it without showing the dialog; the response then goes
        // through the page-1 branch of handleListResponse.
        if (wrapper.code == 6) {
            Log.e(logTag, "result = 新消息=");
            pageIndex = 1;
            presenter.loadMessageList(pageIndex, 10);
        }
        if (wrapper.code == 5) {
            Log.e(logTag, "result = 已读=");
            // The event's own MessageInfo is set to state "2" first, then replaces the first list
            // entry with an equal id. With no match, or an empty list, only the event object
            // changes.
            MessageInfo messageinfo = (MessageInfo) wrapper.data;
            messageinfo.setState("2");
            List<MessageInfo> data = new ArrayList<>();
            if (adapter.getData()!=null  && adapter.getData().size()>0){

                data = adapter.getData();

                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getId().equals(messageinfo.getId())) {
                            //局部更新
                            adapter.setData(i, messageinfo);
                            break;
                        }
                    }

            }
        }

    }
    /**
     * Uses recyclerView and loadingDialog, which are set only in initView, so initView must have
     * run first.
     */
    @Override
    public void initData2(Bundle extras) {
        // The adapter must exist before the presenter's first answer, since the callbacks use it.
        adapter = new MessageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        recyclerView.setAdapter(adapter);

        presenter = new MessagePresenter(this);
        presenter.attachListView(responseCallback);
        presenter.init();
        // The first page is requested before the dialog shows and before setupLoadMore runs.
        presenter.loadMessageList(pageIndex, 10);
        loadingDialog.show();

        setupLoadMore();
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before super.onDestroy, and the presenter is released after it; a
        // null check guards against initData2 never having run.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        if (presenter!=null) {
            presenter.release();
        }
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }
}
