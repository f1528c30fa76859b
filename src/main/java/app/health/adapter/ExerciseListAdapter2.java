/*
 * Renders each exercise plan as a dated card with an audit icon and a vertical list of test-type
 * rows, with load-more paging. convert works out whether a plan's rows are editable and builds one
 * row per type with createExerciseView. createExerciseView chooses the row's hint text and, on
 * click, the data-entry screen to open. Every screen it opens gets the plan's date and the row
 * status; the three timed tests also get their type and name.
 */
package app.health.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.module.LoadMoreModule;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.ExerciseNewInfo;
import com.weldezo.anchor.bean.ExerciseTypeInfo;
import com.weldezo.anchor.ui.heath.ExerciseAfterDataActivity;
import com.weldezo.anchor.ui.heath.ExerciseBeforeDataActivity;
import com.weldezo.anchor.ui.heath.ExerciseDailyDataAddActivity;
import com.weldezo.anchor.ui.heath.ExerciseGripDataActivity;
import com.weldezo.anchor.ui.heath.ExerciseIngDataActivity;

public class ExerciseListAdapter2 extends BaseQuickAdapter<ExerciseNewInfo, BaseViewHolder> implements LoadMoreModule {


    public ExerciseListAdapter2() {
        super(R.layout.health_item_execise2);
    }

    /**
     * @param status 0：当日可编辑  1：不可编辑
     */
    public final View createExerciseView(ExerciseTypeInfo typeInfo, int status, String testTime) {
        // Only status 0 gets the editable layout; 1 and any other value get the non-editable one.
        View view_exercise = LayoutInflater.from(getContext()).inflate(status == 0 ? R.layout.health_item_exercise_type_item : R.layout.health_item_exercise_type_item_non_editable, null);
        TextView tv_exercise_type = view_exercise.findViewById(R.id.tv_exercise_type);
        TextView tv_exercise_type_desc = view_exercise.findViewById(R.id.tv_exercise_type_desc);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view_exercise.setLayoutParams(params);
        tv_exercise_type.setText(typeInfo.name);
        tv_exercise_type_desc.setVisibility(View.GONE);

        // Daily rows always carry an "optional" hint. Muscle rows on an editable card show "finish
        // grip strength first" when state is null or 1, and "not yet time to run" when state is 2;
        // any other state shows no hint.
        if(typeInfo.type.equals("daily")){
            tv_exercise_type_desc.setVisibility(View.VISIBLE);
            tv_exercise_type_desc.setText("（选填）");
        }else if(typeInfo.type.equals("muscle")){
            if(status == 1){ //不可编辑, 不用显示提示语
                //do nothing
            }else if(typeInfo.state == null || typeInfo.state == 1){
                tv_exercise_type_desc.setText("（请先完成握力）");
                tv_exercise_type_desc.setVisibility(View.VISIBLE);
            }else if(typeInfo.state == null || typeInfo.state == 2){
                tv_exercise_type_desc.setText("（未到执行时间）");
                tv_exercise_type_desc.setVisibility(View.VISIBLE);
            }
        }

        view_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes on only when DateUtils.isClickAllowed() returns true.
                if(!DateUtils.isClickAllowed()){
                    return;
                }
                Intent intent = null;
                // muscle, circulate_before and circulate_after open the same in-progress screen
                // and are told apart by the type and name extras. With status 1 the state gates
                // are skipped and the screen opens; otherwise state 1 or 2 only shows a toast. The
                // circulate types get these click gates even though no hint is shown for them.
                // Type strings not listed leave intent null, so the click does nothing.
                switch (typeInfo.type){
                    case "muscle":
                    case "circulate_before":
                    case "circulate_after":
                        if(status == 1){
                            //do nothing
                        }else if(typeInfo.state != null && typeInfo.state == 1){
                            ToastUtil.showToastText(getContext(), "请先完成握力");
                            return;
                        }else if(typeInfo.state != null && typeInfo.state == 2){
                            ToastUtil.showToastText(getContext(), "未到执行时间");
                            return;
                        }

                        intent = new Intent(getContext(), ExerciseIngDataActivity.class);
                        intent.putExtra("exercise_test_type", typeInfo.type);
                        intent.putExtra("exercise_test_name", typeInfo.name);
                        break;
                    case "daily":
                        intent = new Intent(getContext(), ExerciseDailyDataAddActivity.class);
                        break;
                    case "gripstrength":
                        intent = new Intent(getContext(), ExerciseGripDataActivity.class);
                        break;
                    case "indicator_before":
                        intent = new Intent(getContext(), ExerciseBeforeDataActivity.class);
                        break;
                    case "indicator_after":
                        intent = new Intent(getContext(), ExerciseAfterDataActivity.class);
                        break;
                }

                if(intent == null){
                    return;
                }
                // The date extra is the card's trimmed test time and may be null.
                intent.putExtra("exercise_test_time", testTime);
                intent.putExtra("exercise_test_status", status);
                getContext().startActivity(intent);
            }
        });
        return view_exercise;
    }

    @Override
    public void convert(BaseViewHolder helper, ExerciseNewInfo plan) {
        // The header shows at most the first 10 characters of the test time, so a "yyyy-MM-dd
        // HH:mm:ss" value shows as "yyyy-MM-dd". Shorter values show whole, and null or empty
        // shows blank.
        if(!TextUtils.isEmpty(plan.getTestTime())){
            helper.setText(R.id.tv_exercise_date, plan.getTestTime().length() >= 10 ? plan.getTestTime().substring(0, 10) : plan.getTestTime());
        } else {
            helper.setText(R.id.tv_exercise_date, "");
        }
        if(!TextUtils.isEmpty(plan.getTitle())){
            helper.setText(R.id.tv_exercise_name, plan.getTitle());
        } else {
            helper.setText(R.id.tv_exercise_name, "");
        }
        // auditStatus 0 picks the not-submitted icon; any other value picks the other icon.
        helper.setBackgroundResource(R.id.tv_exercise_status, plan.getAuditStatus() == 0 ? R.mipmap.icon_health_exercise_status_nosubmit : R.mipmap.icon_health_exercise_status_wshget);
        LinearLayout ll_exercise = (LinearLayout) helper.itemView.findViewById(R.id.ll_exercise_type_container);
        // Clearing first is needed because a recycled item view still holds the rows added for an
        // earlier plan.
        ll_exercise.removeAllViews();

        String testTime;
        int status;
        for(ExerciseTypeInfo typeInfo : plan.typeList){
            // The first 10 characters are the date part ("yyyy-MM-dd"). getTestTime may be
            // null here, since the check above only guards the header text.
            testTime = plan.getTestTime() == null ? null : (plan.getTestTime().length()>=10 ? plan.getTestTime().substring(0, 10) : plan.getTestTime());
            // A row keeps auditStatus only when its date is today; any other date, or a null date,
            // forces 1. So a row is editable only when its date is today and auditStatus is 0. For
            // example, yesterday's card with auditStatus 0 becomes 1 and read-only.
            status = plan.getAuditStatus();
            //不是当天则设置为不可编辑
            if(testTime == null || !DateUtils.isToday(testTime)){
                status  = 1;
            }
            ll_exercise.addView(createExerciseView(typeInfo, status, testTime));
        }
    }


}
