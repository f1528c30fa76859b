/*
 * Backs a RecyclerView of recently seen users shown as avatars, newest first. addRecent pushes
 * entries onto the head and caps the list, and removeItem drops one entry by user id. Each bound
 * row loads its avatar through ImageLoader with a placeholder drawable, and tapping an avatar
 * shows a short toast with that user's id.
 */
package app.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import app.R;
import app.ui.model.HistoryItem;
import app.util.ImageLoader;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public String currentUserId;
    /**
     * Held as a LinkedList so addRecent can insert at the head; index 0 is always the most
     * recently added entry.
     */
    public LinkedList<HistoryItem> items;

    public class HistoryHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public HistoryHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
        }
    }

    public HistoryAdapter(Context context, String currentUserId) {
        this.context = context;
        this.currentUserId = currentUserId;
        items = new LinkedList<>();
    }

    /**
     * Returns false without changing anything when the item belongs to the current user or its
     * userId is already listed, so each user appears at most once.
     */
    public boolean addRecent(HistoryItem item) {
        if (item.userId.equals(currentUserId)) return false;
        for (HistoryItem i : items)
            if (i.userId.equals(item.userId)) return false;
        items.addFirst(item);
        notifyItemInserted(0);
        // Caps the list at 50: with 50 entries, the new head makes 51, and the entry pushed to
        // index 50 (the oldest) is removed and reported to the RecyclerView.
        if (items.size() > 50) {
            items.remove(50);
            notifyItemRemoved(50);
        }
        return true;
    }

    /**
     * Matches the given name against userId; if several entries matched, the last one in the list
     * would be the one removed. A full data-set refresh is used rather than a positional
     * notification.
     */
    public void removeItem(String streamName) {
        HistoryItem itemToRemove = null;
        for (HistoryItem item : items) {
            if (item.userId.equals(streamName)) {
                itemToRemove = item;
            }
        }
        if (itemToRemove != null) {
            items.remove(itemToRemove);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ImageLoader.getInstance().displayInContext(context, items.get(position).avatarUrl, ((HistoryHolder) holder).avatar, R.drawable.header);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.stream_item_recent, parent, false);
        RecyclerView.ViewHolder holder = new HistoryHolder(v);
        ((HistoryHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than at creation, since holders are
                // reused and inserts at the head shift positions; NO_POSITION means the holder is
                // detached or awaiting layout.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                HistoryItem item = items.get(pos);
                Toast.makeText(context.getApplicationContext(), "当前点击用户： " + item.userId, Toast.LENGTH_SHORT).show();
            }
        });
        return holder;

    }
}
