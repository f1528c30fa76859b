// Stands for androidx.recyclerview.widget.GridLayoutManager. Here: tells its RecyclerView to lay
// the items out in lines of spanCount equal cells, along the given orientation.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context);
        this.spanCount = Math.max(1, spanCount);
        setOrientation(orientation);
    }

    public int getSpanCount() {
        return spanCount;
    }
}
