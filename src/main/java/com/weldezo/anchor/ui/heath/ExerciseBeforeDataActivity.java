/*
 * Shows and submits a person's readings taken before exercise: hypertension and diabetes yes/no
 * choices, heart rate, blood glucose, blood oxygen, and high and low blood pressure, on top of a
 * heart-monitor base activity. initView binds the form and creates the loading dialog. initData2
 * then reads the test time and status from the intent, either locks the form or sets input hints,
 * creates the presenter, registers loadCallback and asks for the "indicator_before" record while
 * the dialog shows. loadCallback fills the form and keeps the loaded record and its time. A submit
 * click validates the form, builds a save request and hands it to the presenter, and saveCallback
 * closes the screen on success.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.common.CodeWrapper;
import app.dialog.LoadingDialog;
import app.keyboard.KeyboardUtils;
import app.health.exam.ExercisePresenter2;
import app.health.exam.ExerciseSaveParamView;
import app.health.exam.ExerciseSaveResultView;
import app.ui.heartrate.BaseHeartMonitorActivity;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 运动的之前的数据
 */
@PageConfig(
        contentViewId = R.layout.activity_exercise_before_data,
        toolbarIndicator = R.drawable.ic_back_white,
        toolbarTitle = R.string.exercise_before_title
)
public class ExerciseBeforeDataActivity extends BaseHeartMonitorActivity implements View.OnClickListener {

    public String logTag = getClass().getSimpleName();
    /**
     * Shown while the saved record loads; cancelling it finishes the activity through
     * onLoadingCancelled.
     */
    public LoadingDialog loadingDialog = null;

    public QMUIRoundButton submitButton;
    public TextView fillTimeButton;

    public View resetButton;
    public RadioGroup hypertensionGroup;
    public RadioGroup diabetesGroup;
    public ColumnInfoDoubleEditView giView;
    public ColumnInfoDoubleEditView spo2View;
    public ColumnInfoIntEditView highBloodPressureView;
    public ColumnInfoIntEditView lowBloodPressureView;
    public EditText heartRateEdit;
    public TextView readOnlyHint;

    /**
     * Created in initData2 and null until then, which is why onDestroy checks it before releasing.
     */
    public ExercisePresenter2 dataManager;
    /**
     * Last record delivered by loadCallback; when present, submit writes into its indicator
     * instead of a fresh one.
     */
    public ExerciseSaveParam exerciseData;
    /**
     * Starts as the intent extra and is replaced by the loaded record's time; when still empty at
     * submit, the current time is used.
     */
    public String testTime;
    /**
     * A value of 1 makes the form read-only; a missing extra gives 0, which leaves it editable.
     */
    public int testStatus;


    // Binds the heart monitor text views declared in the base activity
    public final void bindViews() {
        // findViewById returns null until a content view is set, so these lookups depend on
        // running after super.onCreate, as onCreate calls them.
        heartRateText = findViewById(R.id.tv_monitor_value);
        batteryText = findViewById(R.id.tv_monitor_time);
        statusText = findViewById(R.id.tv_monitor_title);
        deviceNameText = findViewById(R.id.tv_monitor_status);
    }


    /**
     * Copies a loaded indicator into the form. Choices are coded 1 for yes; null or any other
     * value selects no, e.g. hypertension 2 checks hypertension_no. Null numbers become empty
     * text, decimals go through DateUtils.formatNumber and integers are turned into text by
     * concatenation.
     */
    public final void fillIndicator(ExerciseSaveParam.ExerciseIndicator exerciseIndicator) {
        //高血压
        hypertensionGroup.check(exerciseIndicator.hypertension != null && exerciseIndicator.hypertension.equals(1) ?
                R.id.hypertension_yes : R.id.hypertension_no);
        //糖尿病
        diabetesGroup.check(exerciseIndicator.diabetes != null && exerciseIndicator.diabetes.equals(1) ?
                R.id.diabetes_yes : R.id.diabetes_no);
        //脉率
        heartRateEdit.setText(exerciseIndicator.beforeHeartRate == null ?
                "" : exerciseIndicator.beforeHeartRate + "");
        //血糖
        giView.setRightName(exerciseIndicator.beforeGi == null ?
                "" : DateUtils.formatNumber(exerciseIndicator.beforeGi));
        //血氧
        spo2View.setRightName(exerciseIndicator.beforeSpo == null ?
                "" : DateUtils.formatNumber(exerciseIndicator.beforeSpo));
        //最高血压
        highBloodPressureView.setRightName(exerciseIndicator.beforeHighBloodPressure == null ?
                "" : exerciseIndicator.beforeHighBloodPressure + "");
        //最低血压
        lowBloodPressureView.setRightName(exerciseIndicator.beforeLowBloodPressure == null ?
                "" : exerciseIndicator.beforeLowBloodPressure + "");
    }

    /**
     * Each child button is disabled one by one, because disabling a RadioGroup does not disable
     * its buttons; the checked state stays visible.
     */
    public void disableGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Used when testStatus is 1: it hides the reset, fill and submit controls, shows the read-only
     * hint and stops every input from being edited, so the loaded values can only be viewed.
     */
    public final void showReadOnly() {
        resetButton.setVisibility(View.GONE);
        readOnlyHint.setVisibility(View.VISIBLE);
        fillTimeButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        disableGroup(hypertensionGroup);
        disableGroup(diabetesGroup);
        heartRateEdit.setFocusable(false);
        heartRateEdit.setOnClickListener(null);
        giView.setTitlerightfocusable(false);
        spo2View.setTitlerightfocusable(false);
        highBloodPressureView.setTitlerightfocusable(false);
        lowBloodPressureView.setTitlerightfocusable(false);
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void initListener() {
        // All three buttons route to onClick, which dispatches by view id.
        fillTimeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        diabetesGroup = findViewById(R.id.diabetes_group);
        hypertensionGroup = findViewById(R.id.hypertension_group);
        resetButton = findViewById(R.id.reset);
        heartRateEdit = findViewById(R.id.et_heartrate);
        readOnlyHint = findViewById(R.id.tv_readonly);
        giView = findViewById(R.id.gi);
        spo2View = findViewById(R.id.spo2);
        highBloodPressureView = findViewById(R.id.high_blood_pressure);
        lowBloodPressureView = findViewById(R.id.low_blood_pressure);
        fillTimeButton = findViewById(R.id.tv_filltime);
        submitButton = findViewById(R.id.submit);

        giView.setDigitLimits(2, 2);
        spo2View.setDigitLimits(3, 1);
        highBloodPressureView.setRightDigits(3);
        lowBloodPressureView.setRightDigits(3);

        // initData2 shows this dialog and both load callbacks dismiss it, so it must exist before
        // either runs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // Cancelling the dialog while the record loads, e.g. with back, closes the screen instead
        // of leaving an empty form.
        loadingDialog.setOnCancelListener(this::onLoadingCancelled);
    }

    private void onLoadingCancelled(DialogInterface arg0) {
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Left empty; the record is requested in initData2, once the intent extras are read.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // A click goes on only when DateUtils.isClickAllowed() returns true; otherwise the tap is
        // dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.reset) {
            // Starts a new device scan through the heart-monitor base class.
            openDeviceScan();
        } else if (viewId == R.id.tv_filltime) {
            // Fills the heart-rate field with the average from the base monitor, e.g. an average
            // of 72 becomes the text "72".
            int heartRateAverage = getHeartRateAverage();
            heartRateEdit.setText(heartRateAverage + "");
        } else if (viewId == R.id.submit) {
            //高血压
            if (hypertensionGroup.getCheckedRadioButtonId() == R.id.hypertension_yes
                    && (TextUtils.isEmpty(lowBloodPressureView.getRightName()) || TextUtils.isEmpty(highBloodPressureView.getRightName()))) {
                // Hypertension marked yes needs both pressure values. For example, yes with high
                // 140 and low empty stops here with a toast. With hypertension no, both may stay
                // empty.
                ToastUtil.showToast(activity, R.string.toast_blood_pressure);
                return;
            }
            //糖尿病
            if (diabetesGroup.getCheckedRadioButtonId() == R.id.diabetes_yes && TextUtils.isEmpty(giView.getRightName())) {
                // Glucose is required only when diabetes is yes; blood oxygen and heart rate below
                // are required in every case, and the first failing check returns before anything
                // is sent.
                ToastUtil.showToast(activity, R.string.toast_gi_hint);
                return;
            }
            //血氧
            if (TextUtils.isEmpty(spo2View.getRightName())) {
                ToastUtil.showToast(activity, R.string.toast_spo2_hint);
                return;
            }
            //脉率
            if (TextUtils.isEmpty(heartRateEdit.getText().toString())) {
                ToastUtil.showToast(activity, R.string.toast_heart_rate);
                return;
            }

            ExerciseSaveParam exerciseSaveParam = new ExerciseSaveParam();
            // Reusing the loaded indicator means fields this screen never sets keep their loaded
            // values in the request; without a loaded record a new indicator is used.
            ExerciseSaveParam.ExerciseIndicator exerciseIndicator =
                    exerciseData == null || exerciseData.exerciseIndicator == null ?
                            new ExerciseSaveParam.ExerciseIndicator() : exerciseData.exerciseIndicator;
            // Heart rate and blood oxygen are non-empty here because of the checks above; glucose
            // and both pressures may be empty and then become null.
            exerciseIndicator.beforeHeartRate = Integer.parseInt(heartRateEdit.getText().toString());
            exerciseIndicator.beforeSpo = Double.parseDouble(spo2View.getRightName());
            exerciseIndicator.beforeGi = TextUtils.isEmpty(giView.getRightName()) ? null : Double.parseDouble(giView.getRightName());
            exerciseIndicator.beforeLowBloodPressure = TextUtils.isEmpty(lowBloodPressureView.getRightName()) ? null : Integer.parseInt(lowBloodPressureView.getRightName());
            exerciseIndicator.beforeHighBloodPressure = TextUtils.isEmpty(highBloodPressureView.getRightName()) ? null : Integer.parseInt(highBloodPressureView.getRightName());
            // Coded 1 for yes and 2 for no, the same coding fillIndicator reads; if neither button
            // is checked, the indicator keeps its previous value.
            if (hypertensionGroup.getCheckedRadioButtonId() == R.id.hypertension_yes) {
                exerciseIndicator.hypertension = 1;
            } else if (hypertensionGroup.getCheckedRadioButtonId() == R.id.hypertension_no) {
                exerciseIndicator.hypertension = 2;
            }

            if (diabetesGroup.getCheckedRadioButtonId() == R.id.diabetes_yes) {
                exerciseIndicator.diabetes = 1;
            } else if (diabetesGroup.getCheckedRadioButtonId() == R.id.diabetes_no) {
                exerciseIndicator.diabetes = 2;
            }

            // Because a loaded record replaces testTime, an update is saved under the record's own
            // time; only a missing time falls back to the current time.
            exerciseSaveParam.testTime = TextUtils.isEmpty(testTime) ?
                    DateUtils.DATE_FORMAT.format(new Date()) : testTime;
            exerciseSaveParam.exerciseIndicator = exerciseIndicator;
            // The request is sent, then saveCallback is registered as the receiver of the save
            // result and the save dialog covers the form.
            dataManager.saveExercise(exerciseSaveParam);

            dataManager.setSaveResultView(saveCallback);

            // Created on the first submit and reused by later ones.
            if (saveDialog == null) {
                saveDialog = new LoadingDialog(this, R.style.loading_dialog);
            }
            saveDialog.show();
        }
    }

    public LoadingDialog saveDialog = null;

    /**
     * Both outcomes dismiss the save dialog. Only success posts CodeWrapper(4) to the default
     * EventBus and finishes the screen; failure leaves the form open for another submit.
     */
    public final ExerciseSaveResultView saveCallback = new ExerciseSaveResultView() {
        @Override
        public void showError(String msg) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showSaveResult(BaseResponse response) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                Toast.makeText(activity, R.string.toast_commit_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            } else {
                Toast.makeText(activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives the result of the load started in initData2 and dismisses the loading dialog either
     * way. On success it keeps the record and fills the form; on error it shows the message and
     * leaves the form unchanged.
     */
    public final ExerciseSaveParamView loadCallback = new ExerciseSaveParamView() {
        @Override
        public void showError(String msg) {
            Log.e(logTag, "result = " + msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExerciseBeforeDataActivity.this, msg);
        }

        @Override
        public void showSaveParam(BaseResponse<ExerciseSaveParam> response) {
            Log.e(logTag, "result = response.msg" + "=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                exerciseData = response.getData();
                // Keeping the record's test time makes a later submit save under that same time.
                testTime = response.getData().testTime;
                //显示运动指数
                if (response.getData().exerciseIndicator != null) {
                    ExerciseSaveParam.ExerciseIndicator exerciseIndicator = response.getData().exerciseIndicator;
                    fillIndicator(exerciseIndicator);
                }
            } else {
                ToastUtil.showToastText(ExerciseBeforeDataActivity.this, response.getMsg());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when initData2 never created the presenter.
        if (dataManager != null) {
            dataManager.release();
        }
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    @Override
    public void initData2(Bundle extras) {
        // Uses the views and loadingDialog from initView, so it has to run after initView.
        testTime = getIntent().getStringExtra("exercise_test_time");
        testStatus = getIntent().getIntExtra("exercise_test_status", 0);
        if (testStatus == 1) {
            showReadOnly();
        } else {
            heartRateEdit.setHint(getResources().getString(R.string.hint_heart_rate));
            giView.setRightNameHint("输入血糖");
            spo2View.setRightNameHint("输入血氧");
            highBloodPressureView.setRightNameHint("输入血压-高值");
            lowBloodPressureView.setRightNameHint("输入血压-低值");
        }

        // loadCallback is registered before the load request, so the presenter has a receiver when
        // the result arrives.
        dataManager = new ExercisePresenter2(this);
        dataManager.setSaveParamView(loadCallback);
        dataManager.init();
        // The record is requested by the test time from the intent under the "indicator_before"
        // key.
        dataManager.loadSaveParam(testTime, "indicator_before");
        // Stays up until loadCallback dismisses it, or until it is cancelled, which finishes the
        // screen.
        loadingDialog.show();
    }


}
