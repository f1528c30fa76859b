/*
 * Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener: told by BaseQuickAdapter which
 * row was clicked (its position in the data).
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
