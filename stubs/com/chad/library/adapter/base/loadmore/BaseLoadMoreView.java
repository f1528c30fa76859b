/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseLoadMoreView: the footer row that the load-more
 * module puts after the last item (the app hands its own subclass to setLoadMoreView). Here the row
 * is a TextView made in code that says whether more rows are loading or there are no more.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

public class BaseLoadMoreView {

    public View getRootView(ViewGroup parent) {
        TextView footer = new TextView(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    public void convert(View footer, int status) {
        CharSequence text = "";
        if (status == BaseLoadMoreModule.STATUS_LOADING) {
            text = "加载中…";
        } else if (status == BaseLoadMoreModule.STATUS_END) {
            text = "没有更多数据";
        }
        ((TextView) footer).setText(text);
    }
}
