/*
 * Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreModule: the marker that adapters implement
 * to say they load more rows at the end. It has no members.
 */
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
