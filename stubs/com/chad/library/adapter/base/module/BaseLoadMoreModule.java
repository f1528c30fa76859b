/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseLoadMoreModule (from the adapter's
 * getLoadMoreModule()). While enabled, with a listener and some rows, the adapter shows
 * a footer after the last row; when the footer is bound and the last load is complete, the module
 * asks the listener once for more rows, then waits for loadMoreComplete() (complete: more may
 * follow) or loadMoreEnd() (end: no more). v(boolean), which enables it, keeps the app's short
 * name (setEnableLoadMore or setAutoLoadMore: not certain).
 */
package com.chad.library.adapter.base.module;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;

public class BaseLoadMoreModule {
    public static final int STATUS_COMPLETE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_END = 2;

    private final BaseQuickAdapter<?, ?> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadMoreListener listener;
    private boolean enabled;
    private BaseLoadMoreView loadMoreView = new BaseLoadMoreView();
    private int status = STATUS_COMPLETE;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** enable loading more at the end of the list */
    public void v(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** loadMoreEnd: there are no more rows */
    public void loadMoreEnd() {
        status = STATUS_END;
        adapter.notifyDataSetChanged();
    }

    /** loadMoreComplete: this load is done, more rows may follow */
    public void loadMoreComplete() {
        status = STATUS_COMPLETE;
        adapter.notifyDataSetChanged();
    }

    public boolean hasLoadMoreView() {
        return enabled && listener != null && !adapter.getData().isEmpty();
    }

    public View createFooter(ViewGroup parent) {
        return loadMoreView.getRootView(parent);
    }

    /** Shows the status; a complete status asks for more once the current call has finished. */
    public void bindFooter(final View footer) {
        loadMoreView.convert(footer, status);
        if (status == STATUS_COMPLETE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == STATUS_COMPLETE && hasLoadMoreView()) {
                        status = STATUS_LOADING;
                        loadMoreView.convert(footer, status);
                        listener.onLoadMore();
                    }
                }
            });
        }
    }
}
