/*
 * Shows the user's current prescription: its title, state icons, practice time,
 * completed-over-total count, next execution time and one row per scheduled exercise. initData2
 * registers presenterCallback and calls loadCurrentPrescription, and event code 2 repeats the load
 * through refreshData. Each reply either fills the views and stores currentInfo or switches to the
 * empty layout. The click handlers read currentInfo: the next-exercise row opens PlayNewActivity
 * and each exercise row opens PlayDetailsActivity. When there is no current prescription, the
 * start button leads to PrescriptionListActivity instead.
 */
package com.weldezo.anchor.ui.heath;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.health.exam.ExercisePresenter;
import app.health.exam.PrescriptionCurrentView;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.PrescriptionCurrentInfo;
import com.umeng.cconfig.R;

@PageConfig(
        contentViewId = R.layout.activity_prescription_my,
        toolbarTitle = R.string.title_activity_prescription_my,
        toolbarIndicator = R.drawable.navigtion_back
)
public class PrescriptionMyActivity extends ToolbarActivity implements View.OnClickListener{

    public String tag = getClass().getSimpleName();

    public ScrollView contentView;
    public RelativeLayout emptyView;
    public TextView emptyText;
    public Button startButton;

    public TextView titleView;
    public ImageView stateIcon1;
    public ImageView stateIcon2;
    public ImageView stateIcon3;
    public TextView practiceTimeView;
    public TextView countView;
    public TextView nextTimeView;
    public LinearLayout nextExerciseLayout;
    public LinearLayout exerciseHeader;
    public LinearLayout exerciseContainer;
    /**
     * The last prescription received. It is set only by a successful reply that carries data, and
     * it is kept when a later request fails.
     */
    public PrescriptionCurrentInfo currentInfo;

    public ExercisePresenter presenter;

    public LoadingDialog loadingDialog = null;
    @Override
    public void loadData() {
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this,view);
    }

    @Override
    public void initListener() {
        // Needs the views found in initView.
        nextExerciseLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this,true);
        contentView = findViewById(R.id.sv_current_content);
        emptyView = findViewById(R.id.layout_empty);
        emptyText = findViewById(R.id.tv_empty_info);
        startButton = findViewById(R.id.btn_start);

        titleView = findViewById(R.id.tv_title);
        stateIcon1 = findViewById(R.id.iv_new_flag);
        practiceTimeView = findViewById(R.id.tv_practice_time);
        countView = findViewById(R.id.tv_practice_count);
        nextTimeView = findViewById(R.id.tv_exe_next_time);
        stateIcon2 = findViewById(R.id.iv_icon_1);
        stateIcon3 = findViewById(R.id.iv_icon_2);
        nextExerciseLayout = findViewById(R.id.layout_next_exercise);
        exerciseHeader = findViewById(R.id.layout_exercise_header);
        exerciseContainer = findViewById(R.id.layout_exercises);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // Cancelling the loading dialog finishes the activity as well.
        loadingDialog.setOnCancelListener(dialog -> {
            loadingDialog.dismiss();
            finish();
        });
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onOtherEvent(CodeWrapper codeWrapper) {
        Log.e("devlog", "PrescriptionListActivity >>> onReceiveEvent");

        // Only code 2 triggers a reload; other codes are ignored.
        switch (codeWrapper.code) {
            case 2: {
                refreshData();
                break;
            }
            default:{
                break;
            }
        }

    }

    public final void refreshData(){
        // The dialog is shown before the request, and presenterCallback dismisses it on either
        // outcome.
        loadingDialog.show();
        presenter.loadCurrentPrescription();
    }

    @Override
    public void onClick(View view) {
        // Returns at once when DateUtils.isClickAllowed returns false, so neither button acts.
        if (!app.util.DateUtils.isClickAllowed()) {
            return;
        }

        int id = view.getId();
        // The start button is visible only in the no-prescription empty state. It replaces this
        // screen with the list instead of stacking the list on top.
        if (id == R.id.btn_start) {
            Intent intent = new Intent(this,PrescriptionListActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.layout_next_exercise) {
            // The player opens only when DateUtils.compareWithNow returns a positive value for the
            // next execution time and a prescription number exists. A non-positive result shows a
            // toast instead, and a positive result with an empty number does nothing.
            if (DateUtils.compareWithNow(currentInfo.nextExerciseTime) > 0) {
                if (!TextUtils.isEmpty(currentInfo.prescriptionNo)) {
                    Intent intent = new Intent(this,PlayNewActivity.class);
                    intent.putExtra("prescription_no", currentInfo.prescriptionNo);
                    intent.putExtra("prescription_schedule_create_time", currentInfo.practiceAddTime);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showToastText(PrescriptionMyActivity.this, "还没有到执行时间");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this,view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this,view);
    }

    @Override
    public void initData2(Bundle extras) {
        presenter = new ExercisePresenter(this);
        presenter.setCurrentPrescriptionView(presenterCallback);
        presenter.init();
        // The callback is registered before the load so the reply has a receiver; the dialog is
        // shown right after the request is sent.
        presenter.loadCurrentPrescription();
        loadingDialog.show();
    }

    /**
     * As a field initializer, it exists before initData2 passes it to the presenter. Both methods
     * close the loading dialog before changing any views.
     */
    public final PrescriptionCurrentView presenterCallback = new PrescriptionCurrentView() {

        @Override
        public void showCurrentPrescription(BaseResponse<PrescriptionCurrentInfo> response) {
            Log.e(tag, "result = response.msg=" + (response == null ? null : response.getMsg()));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null or unsuccessful reply shows the error variant of the empty state, which has
            // no start button.
            if (response == null || !response.isSuccess()) {
                ToastUtil.showToastText(PrescriptionMyActivity.this, "获取失败");
                showEmptyState(false);
            }
            else {
                if (response.getData() != null) {
                    currentInfo = response.getData();
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    titleView.setText(currentInfo.title);
                    // States 0 and 1 each pick their own flag and arrow icons; any other value
                    // hides the flag and uses the same arrows as state 0.
                    if (currentInfo.state == 0) {
                        stateIcon1.setVisibility(View.VISIBLE);
                        stateIcon1.setBackgroundResource(R.drawable.icon_new);
                        stateIcon2.setBackgroundResource(R.drawable.icon_triangle);
                        stateIcon3.setBackgroundResource(R.drawable.icon_down);
                    }
                    else if (currentInfo.state == 1) {
                        stateIcon1.setVisibility(View.VISIBLE);
                        stateIcon1.setBackgroundResource(R.drawable.icon_ing);
                        stateIcon2.setBackgroundResource(R.drawable.icon_triangle_g);
                        stateIcon3.setBackgroundResource(R.drawable.icon_down_g);
                    }
                    else {
                        stateIcon1.setVisibility(View.INVISIBLE);
                        stateIcon2.setBackgroundResource(R.drawable.icon_triangle);
                        stateIcon3.setBackgroundResource(R.drawable.icon_down);
                    }
                    practiceTimeView.setText(currentInfo.practiceAddTime);
                    // Only the completed count is wrapped in a font tag, for its colour. With
                    // completeCount 2 and practiceCount 5, the text reads 2/5 with the 2 coloured.
                    countView.setText(
                            Html.fromHtml(
                                    "<font color='#0FAB5B'>" + currentInfo.completeCount + "</font>/" + currentInfo.practiceCount));
                    nextTimeView.setText(currentInfo.nextExerciseTime);
                    // Cleared first so that a refresh replaces the rows instead of adding a second
                    // set.
                    exerciseContainer.removeAllViews();
                    if (currentInfo.exerciseList != null && currentInfo.exerciseList.size() > 0) {
                        exerciseHeader.setVisibility(View.VISIBLE);
                        for (PrescriptionCurrentInfo.Exercise exercise : currentInfo.exerciseList) {
                            exerciseContainer.addView(buildExerciseView(exercise));
                        }
                    }
                    else {
                        exerciseHeader.setVisibility(View.GONE);
                    }
                }
                else {
                    // A successful reply with no data means there is no current prescription, so
                    // the empty state offers the start button.
                    showEmptyState(true);
                }
            }
        }

        @Override
        public void showError(String result) {
            Log.e(tag, "result = " + result);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(PrescriptionMyActivity.this, result);
            // Uses the same error variant as a failed reply, so the start button stays hidden.
            showEmptyState(false);
        }
    };
    public final View buildExerciseView(PrescriptionCurrentInfo.Exercise exercise) {
        // Inflated with no parent, so the layout's root params are not applied; the explicit
        // full-width, wrap-height params set below take their place.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_exercise_item, null);
        TextView time = rootView.findViewById(R.id.time);

        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        time.setText("第" + DateUtils.toChineseNumber(exercise.exerciseNo) + "次执行：" + exercise.exerciseTime);
        // Rows that DateUtils.isToday accepts get a trailing icon.
        if (DateUtils.isToday(exercise.exerciseTime)) {
            Drawable buttleTop = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.icon_into_session);
            time.setCompoundDrawablesWithIntrinsicBounds(null, null, buttleTop,null);
        }
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without an id do nothing when tapped. The others open details with the
                // row's id and time, plus the prescription title and add time read from
                // currentInfo at click time.
                if (exercise.id != null) {
                    Intent intent = new Intent(PrescriptionMyActivity.this, PlayDetailsActivity.class);
                    intent.putExtra("prescription_schedule_id", exercise.id);
                    intent.putExtra("prescription_schedule_name", currentInfo.title);
                    intent.putExtra("prescription_schedule_create_time", currentInfo.practiceAddTime);
                    intent.putExtra("prescription_schedule_exercise_time", exercise.exerciseTime);
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }

    /**
     * When loaded is true, the request worked but returned no prescription, so a fixed message and
     * the start button are shown. When it is false, the load failed, so the error string resource
     * is shown with no button. In both cases the content is hidden and the empty layout is shown.
     */
    public final void showEmptyState(boolean loaded) {
        if (loaded) {
            emptyText.setText("暂无执行中的处方");
            startButton.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setText(R.string.prescription_current_get_error);
            startButton.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
