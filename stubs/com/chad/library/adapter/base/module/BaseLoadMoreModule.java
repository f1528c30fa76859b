/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseLoadMoreModule (from the adapter's B()); the app
 * calls it by short member names. While enabled, with a listener and some rows, the adapter shows
 * a footer after the last row; when the footer is bound and the last load is complete, the module
 * asks the listener once for more rows, then waits for p() (complete: more may follow) or q()
 * (end: no more).
 */
package com.chad.library.adapter.base.module;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import c.d.a.c.a.d.f_2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;

public class BaseLoadMoreModule {
    public static final int STATUS_COMPLETE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_END = 2;

    private final BaseQuickAdapter<?, ?> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private f_2 listener;
    private boolean enabled;
    private BaseLoadMoreView loadMoreView = new BaseLoadMoreView();
    private int status = STATUS_COMPLETE;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    /** setOnLoadMoreListener */
    public void y(f_2 listener) {
        this.listener = listener;
    }

    /** enable loading more at the end of the list */
    public void v(boolean enabled) {
        this.enabled = enabled;
    }

    /** setLoadMoreView */
    public void x(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** loadMoreEnd: there are no more rows */
    public void q() {
        status = STATUS_END;
        adapter.notifyDataSetChanged();
    }

    /** loadMoreComplete: this load is done, more rows may follow */
    public void p() {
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
                        listener.a();
                    }
                }
            });
        }
    }
}
