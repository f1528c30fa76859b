/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter, on the RecyclerView.Adapter
 * stand-in. It holds the rows' data, inflates layoutResId for each row and binds it with
 * convert(holder, item); an optional header view comes first, and for adapters that implement
 * the load-more marker (LoadMoreModule) the load-more footer comes last. A tap on a row is
 * reported to the OnItemClickListener with the row's data position. O(boolean) and R(list) keep the
 * app's short names, as more than one real member fits them (O perhaps setAnimationEnable; R, which
 * replaces the rows, setList or setNewInstance).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int HEADER_VIEW = 1;
    private static final int LOAD_MORE_VIEW = 2;

    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private Context context;
    private View headerView;
    private OnItemClickListener onItemClickListener;
    private BaseLoadMoreModule loadMoreModule;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public BaseLoadMoreModule getLoadMoreModule() {
        if (loadMoreModule == null) {
            loadMoreModule = new BaseLoadMoreModule(this);
        }
        return loadMoreModule;
    }

    /** setAnimationEnable: rows appear without animation here */
    public void O(boolean enable) {
    }

    /** setData: replaces the row at index */
    public void setData(int index, T item) {
        data.set(index, item);
        notifyDataSetChanged();
    }

    /** setList: the rows become a copy of list */
    public void R(List<T> list) {
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** addData: appends rows */
    public void addData(Collection<T> rows) {
        data.addAll(rows);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean hasFooter() {
        return this instanceof LoadMoreModule && loadMoreModule != null && loadMoreModule.hasLoadMoreView();
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        if (position >= headerCount() + data.size()) {
            return LOAD_MORE_VIEW;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == HEADER_VIEW) {
            return (VH) new BaseViewHolder(headerView);
        }
        if (viewType == LOAD_MORE_VIEW) {
            return (VH) new BaseViewHolder(loadMoreModule.createFooter(parent));
        }
        final VH holder = (VH) new BaseViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition() - headerCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = getItemViewType(position);
        if (type == LOAD_MORE_VIEW) {
            loadMoreModule.bindFooter(holder.itemView);
        } else if (type != HEADER_VIEW) {
            convert(holder, data.get(position - headerCount()));
        }
    }
}
