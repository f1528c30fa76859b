/*
 * A grid layout manager that works out its own size from its items, so the RecyclerView can wrap
 * its content. onMeasure measures every item through measureChild, which takes a view from the
 * recycler and measures it. It then writes the item's size plus margins into the shared childSize
 * array and recycles the view. A vertical grid sums the height of each row's first item and takes
 * its width from item 0; a horizontal grid swaps the two. An EXACTLY spec overrides the computed
 * value on its axis.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * This is scratch output for measureChild, reused for every item. If a measure fails or is
     * skipped, it still holds the previous item's size.
     */
    public int[] childSize = new int[2];
    public final RecyclerView.State recyclerState = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int itemCount = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < itemCount; i++) {
            // The parent specs use mode 0, which is UNSPECIFIED, leaving each item's layout params
            // to decide its size.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, 0), View.MeasureSpec.makeMeasureSpec(i, 0), childSize);
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                if (i % spanCount == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                // Example: a vertical grid with spanCount 3 and five items, each 100 high. Rows
                // start at items 0 and 3, so the height is 200. The other items are measured but
                // not added.
                if (i % spanCount == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // Only EXACTLY replaces the summed size. AT_MOST and UNSPECIFIED keep it, even past an
        // AT_MOST limit, and the manager's own padding is not added.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = sizeWidth;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = sizeHeight;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int hightSpec, int[] dim) {
        // A position past the item count leaves dim unchanged.
        if (position >= getItemCount())
            return;

        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(hightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);

                dim[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                dim[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
