package app.widget;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;

/**
 * The lists' load-more footer, handed to the load-more module; it shows the footer as
 * BaseLoadMoreView draws it.
 */
public class ItemDividerDecoration extends BaseLoadMoreView {
}
