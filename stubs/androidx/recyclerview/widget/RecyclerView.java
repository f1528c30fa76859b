// Stands for androidx.recyclerview.widget.RecyclerView. Here: a ViewGroup that, on setAdapter and on
// every notify*, asks its Adapter for one ViewHolder per item (keeping a holder whose view type is
// unchanged), binds it, and lays the item views out in a line (LinearLayoutManager) or in rows of
// spans (GridLayoutManager), with the ItemDecorations' offsets around each. Scrolls move the content
// at once; no view recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private boolean bindPending;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        rebuild();
        // The real widget binds at the next layout pass, so what the caller sets after setAdapter applies.
        bindPending = true;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only a size hint for the real widget's layout passes; this one measures every time.
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
    }

    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        if (orientation() == VERTICAL) {
            scrollTo(0, child.getTop() - getPaddingTop());
        } else {
            scrollTo(child.getLeft() - getPaddingLeft(), 0);
        }
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = ((LayoutParams) child.getLayoutParams()).viewHolder;
        return holder == null ? NO_POSITION : holder.position;
    }

    @SuppressWarnings("unchecked")
    ViewHolder bindHolder(ViewHolder reuse, int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = reuse != null && reuse.itemViewType == type
                ? reuse : adapter.onCreateViewHolder(this, type);
        holder.itemViewType = type;
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
                : params != null ? generateLayoutParams(params) : generateDefaultLayoutParams();
        lp.viewHolder = holder;
        holder.itemView.setLayoutParams(lp);
        return holder;
    }

    void rebuild() {
        removeAllViews();
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        state.itemCount = count;
        for (int i = 0; i < count; i++) {
            ViewHolder holder = bindHolder(i < old.size() ? old.get(i) : null, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    private int orientation() {
        return layout instanceof LinearLayoutManager ? ((LinearLayoutManager) layout).getOrientation() : VERTICAL;
    }

    private int spanCount() {
        return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (bindPending) {
            bindPending = false;
            rebuild();
        }
        boolean vertical = orientation() == VERTICAL;
        int span = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cellSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / span;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize,
                MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0;
        int cross = 0;
        int lineMain = 0;
        int lineCross = 0;
        Rect offsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.decorInsets.setEmpty();
            for (ItemDecoration decor : decorations) {
                offsets.setEmpty();
                decor.getItemOffsets(offsets, child, this, state);
                lp.decorInsets.left += offsets.left;
                lp.decorInsets.top += offsets.top;
                lp.decorInsets.right += offsets.right;
                lp.decorInsets.bottom += offsets.bottom;
            }
            int insetH = lp.decorInsets.left + lp.decorInsets.right + lp.leftMargin + lp.rightMargin;
            int insetV = lp.decorInsets.top + lp.decorInsets.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, insetH, lp.width), getChildMeasureSpec(mainSpec, insetV, lp.height));
            } else {
                child.measure(getChildMeasureSpec(mainSpec, insetH, lp.width), getChildMeasureSpec(cellSpec, insetV, lp.height));
            }
            int w = child.getMeasuredWidth() + insetH;
            int h = child.getMeasuredHeight() + insetV;
            if (i % span == 0) {
                main += lineMain;
                lineMain = 0;
                lineCross = 0;
            }
            lineMain = Math.max(lineMain, vertical ? h : w);
            lineCross += vertical ? w : h;
            cross = Math.max(cross, lineCross);
        }
        main += lineMain + mainPadding;
        cross += crossPadding;
        setMeasuredDimension(resolveSize(vertical ? cross : main, widthSpec), resolveSize(vertical ? main : cross, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = orientation() == VERTICAL;
        int span = spanCount();
        int cellSize = (vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom()) / span;
        int mainPos = vertical ? getPaddingTop() : getPaddingLeft();
        int lineMain = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (i % span == 0) {
                mainPos += lineMain;
                lineMain = 0;
            }
            int crossPos = (vertical ? getPaddingLeft() : getPaddingTop()) + (i % span) * cellSize;
            int x = (vertical ? crossPos : mainPos) + lp.decorInsets.left + lp.leftMargin;
            int y = (vertical ? mainPos : crossPos) + lp.decorInsets.top + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            lineMain = Math.max(lineMain, vertical
                    ? child.getMeasuredHeight() + lp.decorInsets.top + lp.decorInsets.bottom + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.decorInsets.left + lp.decorInsets.right + lp.leftMargin + lp.rightMargin);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.rebuild();
            }
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        final Rect decorInsets = new Rect();
        ViewHolder viewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {

        int itemCount;

        public State() {
        }

        public int getItemCount() {
            return itemCount;
        }
    }

    /** Hands a LayoutManager the item views, each made and bound by the adapter. */
    public final class Recycler {

        public View getViewForPosition(int position) {
            return bindHolder(null, position).itemView;
        }

        public void recycleView(View view) {
            // Nothing is pooled: every view is made for its position.
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        /** For subclasses to override; this RecyclerView measures its items itself and never calls it. */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            recyclerView.setMeasuredDimension(widthSize, heightSize);
        }
    }
}
