/*
 * Binds each ExerciseInfo into the list item layout and opens a detail screen when the row is
 * tapped. convert fills four text views, setting an empty string wherever the source value is
 * empty so a recycled row does not keep the previous item's text. The click listener chooses the
 * detail activity from the item's testType and passes the title and test time as extras.
 * Implementing LoadMoreModule turns on the base adapter's load-more support for this list.
 */
package app.health.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseInfo;
import com.weldezo.anchor.ui.heath.ExerciseDetailArthrosisActivity;
import com.weldezo.anchor.ui.heath.ExerciseDetailExerciseActivity;
import com.weldezo.anchor.ui.heath.ExerciseDetailGripstrengthActivity;

public class ExerciseListAdapter extends BaseQuickAdapter<ExerciseInfo, BaseViewHolder> implements LoadMoreModule{
    public ExerciseListAdapter() {
        // Every row inflates the same item layout; the base adapter then calls convert once per
        // bound position.
        super(R.layout.list_exercise_item_layout);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final ExerciseInfo item) {
        // The title is shown only when testType is non-empty; otherwise the name view is blanked.
        if (!TextUtils.isEmpty(item.getTestType())) {
            baseViewHolder.setText(R.id.prescription_schedule_name, item.getTitle());
        } else {
            baseViewHolder.setText(R.id.prescription_schedule_name, "");
        }

        if (!TextUtils.isEmpty(item.getTestTime())) {
            String subStr = item.getTestTime();
            // Keeps at most the first 10 characters, so a 19-character timestamp becomes its
            // leading 10 characters and a shorter string is shown whole.
            if (item.getTestTime().length() >= 10) {
                subStr = item.getTestTime().substring(0, 10);
            }
            baseViewHolder.setText(R.id.operate_time, subStr);
        } else {
            baseViewHolder.setText(R.id.operate_time, "");
        }

        if (!TextUtils.isEmpty(item.getServiceUser())) {
            baseViewHolder.setText(R.id.operator_name, item.getServiceUser());
        } else {
            baseViewHolder.setText(R.id.operator_name, "");
        }

        if (!TextUtils.isEmpty(item.getTestAddr())) {
            baseViewHolder.setText(R.id.prescription_schedule_address, item.getTestAddr());
        } else {
            baseViewHolder.setText(R.id.prescription_schedule_address, "");
        }

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  //Request for detail to view
                  Intent intent;
                  // The literal is on the left of equals, so a null testType does not throw; it
                  // falls through to the generic exercise screen. Only that fallback screen also
                  // receives the test type.
                  if ("arthrosis".equals(item.testType)) {
                      intent = new Intent(getContext(), ExerciseDetailArthrosisActivity.class);
                      intent.putExtra("prescription_schedule_name", item.getTitle());
                  } else if("gripstrength".equals(item.testType)){
                      intent = new Intent(getContext(), ExerciseDetailGripstrengthActivity.class);
                      intent.putExtra("prescription_schedule_name", item.getTitle());
                  } else {
                      intent = new Intent(getContext(), ExerciseDetailExerciseActivity.class);
                      intent.putExtra("prescription_schedule_name", item.getTitle());
                      intent.putExtra("exercise_test_type", item.testType);
                  }
                  //设置时间
                  intent.putExtra("exercise_test_time", item.testTime);
                  getContext().startActivity(intent);
              }
        });
    }
}
