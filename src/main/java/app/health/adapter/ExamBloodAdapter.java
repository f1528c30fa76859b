/*
 * Binds each ExamInfo row of a load-more list to a date, a name and up to three entries that open
 * separate blood result screens. convert fills the texts, decides which entries are shown, and
 * wires each entry to its screen. Listeners are set again on every bind and each captures that
 * bind's info, so a recycled row opens the record it currently shows.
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
import com.weldezo.anchor.bean.ExamInfo;
import com.weldezo.anchor.ui.heath.ExamBloodBioActivity;
import com.weldezo.anchor.ui.heath.ExamBloodRoutineActivity;
import com.weldezo.anchor.ui.heath.ExamBloodSpecialActivity;

public class ExamBloodAdapter extends BaseQuickAdapter<ExamInfo, BaseViewHolder> implements LoadMoreModule
{
    public ExamBloodAdapter() { super(R.layout.item_health_exam_blood); }

    @Override
    public void convert(BaseViewHolder holder, final ExamInfo info) {
        // An empty or null registerTime or name clears the text rather than leaving a recycled
        // row's old value. A non-empty time is passed through DateUtils.formatChineseDate.
        if (!TextUtils.isEmpty(info.registerTime)) {
            holder.setText(R.id.tv_labitem_register_time, DateUtils.formatChineseDate(info.registerTime));
        } else {
            holder.setText(R.id.tv_labitem_register_time, "");
        }
        if (!TextUtils.isEmpty(info.name)) {
            holder.setText(R.id.tv_labitem_name, info.name);
        } else {
            holder.setText(R.id.tv_labitem_name, "");
        }

        // setGone with true hides the entry when its flag equals 0, and any other value shows it.
        // The flag must be non-null, since equals is called on it.
        holder.setGone(R.id.tv_labitem_blood_routine, info.hasBloodRoutine.equals(0));
        holder.setGone(R.id.tv_labitem_blood_bio, info.hasBloodBio.equals(0));
        holder.setGone(R.id.tv_labitem_blood_special, info.hasSpecial.equals(0));

        // The three listeners differ only in the target activity; all of them carry the record
        // time under the same exam_register_time key.
        holder.itemView.findViewById(R.id.tv_labitem_blood_routine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation proceeds only when DateUtils.isClickAllowed returns true; otherwise the
                // tap is dropped. All three entries use the same check.
                if (!DateUtils.isClickAllowed()) return;
                Intent intent = new Intent(getContext(), ExamBloodRoutineActivity.class);
                intent.putExtra("exam_register_time", info.registerTime);
                getContext().startActivity(intent);
            }
        });

        holder.itemView.findViewById(R.id.tv_labitem_blood_bio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DateUtils.isClickAllowed()) return;
                Intent intent = new Intent(getContext(), ExamBloodBioActivity.class);
                intent.putExtra("exam_register_time", info.registerTime);
                getContext().startActivity(intent);
            }
        });

        holder.itemView.findViewById(R.id.tv_labitem_blood_special).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DateUtils.isClickAllowed()) return;
                Intent intent = new Intent(getContext(), ExamBloodSpecialActivity.class);
                intent.putExtra("exam_register_time", info.registerTime);
                getContext().startActivity(intent);
            }
        });
    }
}
