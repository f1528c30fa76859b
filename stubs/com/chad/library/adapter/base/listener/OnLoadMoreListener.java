/*
 * Stand-in for BaseRecyclerViewAdapterHelper's OnLoadMoreListener. onLoadMore() is called when the
 * list reaches its end and wants more rows (see
 * com.chad.library.adapter.base.module.BaseLoadMoreModule).
 */
package com.chad.library.adapter.base.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
