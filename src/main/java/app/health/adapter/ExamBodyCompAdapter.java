/*
 * Binds ExamBodyCompInfo rows to a date, a name and an address, and makes the whole row open
 * ExamBodyCompActivity for that record. convert resets each text on empty input so recycled rows
 * show no stale values, and the address decides which of two layouts is visible. The row click has
 * no DateUtils.isClickAllowed check, unlike the blood entries.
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
import com.weldezo.anchor.bean.ExamBodyCompInfo;
import com.weldezo.anchor.ui.heath.ExamBodyCompActivity;

public class ExamBodyCompAdapter extends BaseQuickAdapter<ExamBodyCompInfo, BaseViewHolder> implements LoadMoreModule {
    public ExamBodyCompAdapter() {
        super(R.layout.item_health_exam_body_comp);
    }

    @Override
    public void convert(BaseViewHolder holder, final  ExamBodyCompInfo info) {
        if (!TextUtils.isEmpty(info.registerTime)) {
            // The formatted date is prefixed with a fixed literal label. With no registerTime the
            // whole text, label included, is cleared.
            holder.setText(R.id.tv_labitem_register_time, "检测日期：" + DateUtils.formatChineseDate(info.registerTime));
        } else {
            holder.setText(R.id.tv_labitem_register_time, "");
        }
        if (!TextUtils.isEmpty(info.name)) {
            holder.setText(R.id.tv_labitem_name, info.name);
        } else {
            holder.setText(R.id.tv_labitem_name, "");
        }

        // A non-empty address hides layout_item_selected and shows layout_item_unselect, and an
        // empty address does the reverse. Exactly one of the two is visible after each bind.
        if (!TextUtils.isEmpty(info.address)) {
            holder.setText(R.id.tv_labitem_address, info.address);
            holder.setGone(R.id.layout_item_selected, true);
            holder.setGone(R.id.layout_item_unselect, false);
        } else {
            holder.setText(R.id.tv_labitem_address, "");
            holder.setGone(R.id.layout_item_selected, false);
            holder.setGone(R.id.layout_item_unselect, true);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ExamBodyCompActivity.class);
                intent.putExtra("exam_register_time", info.registerTime);
                getContext().startActivity(intent);
            }
        });
    }
}
