/*
 * Binds PrescriptionInfo rows to a title, a practice add time and an exercise time, and opens
 * PlayDetailsActivity when a row is tapped. convert fills the texts, toggles the today indicators
 * from the exercise time, and sets a click listener that captures that bind's info. The detail
 * screen receives the id, the title and both times as extras.
 */
package app.health.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

import app.util.DateUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.PrescriptionInfo;
import com.weldezo.anchor.ui.heath.PlayDetailsActivity;

public class PrescriptionScheduleAdapter extends BaseQuickAdapter<PrescriptionInfo, BaseViewHolder> implements LoadMoreModule {
    public PrescriptionScheduleAdapter() {
        super(R.layout.adapter_prescription_schedule);
    }

    @Override
    public void convert(BaseViewHolder holder, final PrescriptionInfo info) {
        // Text is set from the value when it is non-empty. An empty value clears whatever text the
        // view already held.
        if (!TextUtils.isEmpty(info.getTitle())) {
            holder.setText(R.id.tv_prescription_name, info.getTitle());
        } else {
            holder.setText(R.id.tv_prescription_name, "");
        }
        if (!TextUtils.isEmpty(info.getPracticeAddTime())) {
            holder.setText(R.id.tv_prescription_createtime, info.getPracticeAddTime());
        } else {
            holder.setText(R.id.tv_prescription_createtime, "");
        }
        if (!TextUtils.isEmpty(info.getExerciseTime())) {
            // Every space in the exercise time becomes a line break, not just the first. A value
            // with a date part and a time part separated by one space therefore shows on two
            // lines.
            holder.setText(R.id.tv_prescription_exercise_time, info.getExerciseTime().replace(" ", "\n"));
            // The today label and the mark share the same DateUtils.isToday check. Both are
            // hidden when the exercise time is empty.
            holder.setVisible(R.id.tv_today, DateUtils.isToday(info.getExerciseTime()));
            holder.setVisible(R.id.img_mark, DateUtils.isToday(info.getExerciseTime()));
        } else {
            holder.setText(R.id.tv_prescription_exercise_time, "");
            holder.setVisible(R.id.tv_today, false);
            holder.setVisible(R.id.img_mark, false);
        }
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Rows without an id ignore taps. The other three extras are passed as they are,
                 // even when null or empty.
                 if (info.getId() != null) {
                     Intent intent = new Intent(getContext(), PlayDetailsActivity.class);
                     intent.putExtra("prescription_schedule_id", info.getId());
                     intent.putExtra("prescription_schedule_name", info.getTitle());
                     intent.putExtra("prescription_schedule_create_time", info.getPracticeAddTime());
                     intent.putExtra("prescription_schedule_exercise_time", info.getExerciseTime());
                     getContext().startActivity(intent);
                 }
             }
         });
    }
}
