/*
 * Lists ExerciseActionAttrInfo entries in a RecyclerView, marks one as selected, and reports taps
 * to an optional listener. The adapter keeps the list and the selected index. onBindViewHolder
 * compares each position with selectedPosition to pick the highlight color and the check icon. A
 * tap does not change the selection by itself. Selection moves only through setSelectedPosition,
 * and rows redraw only after a notify call.
 */
package app.health.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseActionAttrInfo;

import java.util.ArrayList;
import java.util.List;

public class ExerciseActionAdapter extends RecyclerView.Adapter<ExerciseActionAdapter.ActionViewHolder> {
    public List<ExerciseActionAttrInfo> actions;
    /**
     * Starts at 0, so the first entry is highlighted until this changes. A value outside the list
     * highlights no row.
     */
    public int selectedPosition;

    public OnItemClickListener2 listener;

    public ExerciseActionAdapter(){
        this.actions = new ArrayList<>();
        selectedPosition = 0;
    }

    @Override
    public void onBindViewHolder(final ActionViewHolder holder, int position) {
        ExerciseActionAttrInfo action = this.actions.get(position);
        holder.titleView.setText(action.titleAlias);
        holder.titleEnView.setText(action.titleEn);
        if (position == selectedPosition) {
            holder.titleView.setTextColor(Color.parseColor("#0FAB5B"));
            holder.titleEnView.setTextColor(Color.parseColor("#0FAB5B"));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(Color.parseColor("#66000000"));
            holder.titleEnView.setTextColor(Color.parseColor("#66000000"));
            // INVISIBLE rather than GONE keeps the icon's space, so the text stays in the same
            // place whether or not the row is selected.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // getAdapterPosition is read at click time, not taken from the bound position,
                    // so the reported index follows later inserts or removals. It can be
                    // NO_POSITION while the row is being removed.
                    listener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.action_item, parent, false);
        return new ActionViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView. The list must be non-null,
     * since getItemCount calls size on it.
     */
    public void setActions(List<ExerciseActionAttrInfo> actions){
        this.actions = actions;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView titleEnView;
        public ImageView checkIcon;

        public ActionViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.tv_action_title);
            this.titleEnView = v.findViewById(R.id.tv_action_title_en);
            this.checkIcon = v.findViewById(R.id.icon_check);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}
