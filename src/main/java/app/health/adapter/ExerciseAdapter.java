package app.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.base.ItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter over ItemHolder rows. Each holder's view is created once (createView, setupView,
 * then release, which wires its listeners) and kept, so what the user typed into a row stays.
 */
public class ExerciseAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<ItemHolder> items = new ArrayList<>();
    private final Map<ItemHolder, View> views = new HashMap<>();

    public ExerciseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ItemHolder> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are never recycled into one another.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = items.get(position);
        View view = views.get(holder);
        if (view == null) {
            view = holder.createView(inflater);
            holder.setupView(view);
            holder.release();
            views.put(holder, view);
        }
        return view;
    }
}
