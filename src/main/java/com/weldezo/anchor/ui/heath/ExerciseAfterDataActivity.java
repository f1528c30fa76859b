/*
 * Form for after-exercise indicators: heart rate, gi, spo2, and high and low blood pressure. Heart
 * rate can be typed or filled from the base class's monitor average. initData2 reads the test time
 * and status from the intent, and status 1 makes the form read-only. It then asks the presenter
 * for the saved record of that time and type "indicator_after", which queryCallback loads into the
 * fields. Submit checks spo2 and heart rate, builds an ExerciseSaveParam around the loaded
 * indicator and saves it. On success it posts event code 4 so the list screens reload, then
 * finishes.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.common.CodeWrapper;
import app.health.exam.ExercisePresenter2;
import app.health.exam.ExerciseSaveParamView;
import app.health.exam.ExerciseSaveResultView;
import app.keyboard.KeyboardUtils;
import app.ui.heartrate.BaseHeartMonitorActivity;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

@PageConfig(contentViewId = R.layout.activity_exercise_after_data, toolbarTitle = R.string.title_exercise_after_data, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExerciseAfterDataActivity extends BaseHeartMonitorActivity implements View.OnClickListener {

    public View resetButton;
    public EditText heartRateEdit;
    public TextView statusText2;
    public ColumnInfoDoubleEditView giEdit;
    public ColumnInfoDoubleEditView spo2Edit;
    public ColumnInfoIntEditView highBpEdit;
    public ColumnInfoIntEditView lowBpEdit;
    public TextView measureButton;
    public QMUIRoundButton submitButton;
    /**
     * Read from the "exercise_test_status" extra. 1 makes the form read-only, and any other value,
     * default 0, keeps it editable.
     */
    public int status = 0;
    /**
     * Starts from the intent extra, is replaced by the loaded record's time, and falls back to the
     * current time at submit when it is empty.
     */
    public String testTime;

    public ExercisePresenter2 presenter;

    public ExerciseSaveParam saveParam;

    public String tag = getClass().getSimpleName();
    public LoadingDialog loadingDialog = null;
    /**
     * Separate from loadingDialog and created lazily on the first submit. It has no cancel
     * listener, so cancelling it does not finish the screen.
     */
    public LoadingDialog saveDialog = null;

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(ExerciseAfterDataActivity.this, v);
    }

    @Override
    public void initListener() {
        measureButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        resetButton = findViewById(R.id.after_data_add_reset);
        heartRateEdit = findViewById(R.id.after_data_add_heartrate);
        statusText2 = findViewById(R.id.after_data_add_status2);
        giEdit = findViewById(R.id.after_data_add_gi);
        spo2Edit = findViewById(R.id.after_data_add_spo2);
        highBpEdit = findViewById(R.id.after_data_add_leftbp);
        lowBpEdit = findViewById(R.id.after_data_add_rightbp);
        measureButton = findViewById(R.id.after_data_add_measure);
        submitButton = findViewById(R.id.after_data_add_submit);

        giEdit.setDigitLimits(2, 2);
        spo2Edit.setDigitLimits(3, 1);
        highBpEdit.setRightDigits(3);
        lowBpEdit.setRightDigits(3);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onLoadingCancel(dialog));
    }

    @Override
    public void loadData() {

    }

    /**
     * Cancelling the initial load closes the screen.
     */
    private void onLoadingCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }


    public final ExerciseSaveParamView queryCallback = new ExerciseSaveParamView() {
        @Override
        public void showError(String message) {
            Log.e(tag, "result = " + message);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExerciseAfterDataActivity.this, message);
        }

        @Override
        public void showSaveParam(BaseResponse<ExerciseSaveParam> response) {
            Log.e(tag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (null != response && response.isSuccess()) {
                // Keeping the loaded object lets submit write the after-values into the same
                // indicator, so its other fields go back to the server unchanged.
                saveParam = response.getData();
                // The server's time overrides the intent value. For example, an intent time of now
                // with a record time of earlier today saves under the record's time.
                testTime = response.getData().testTime;

                if (response.getData().exerciseIndicator != null) {
                    ExerciseSaveParam.ExerciseIndicator info = response.getData().exerciseIndicator;
                    fillIndicator(info);
                }
            } else {
                ToastUtil.showToastText(ExerciseAfterDataActivity.this, response.getMsg());
            }
        }
    };

    public final void fillIndicator(ExerciseSaveParam.ExerciseIndicator info) {
        // A null value becomes empty text so the field's hint shows. Decimal values go through
        // formatNumber, and whole numbers are plain string concatenation.
        heartRateEdit.setText(info.afterHeartRate == null ? "" : info.afterHeartRate+"");
        giEdit.setRightName(info.afterGi == null ? "" : DateUtils.formatNumber(info.afterGi));
        spo2Edit.setRightName(info.afterSpo == null ? "" : DateUtils.formatNumber(info.afterSpo));
        highBpEdit.setRightName(info.afterHighBloodPressure == null ? "" : info.afterHighBloodPressure+"");
        lowBpEdit.setRightName(info.afterLowBloodPressure == null ? "" : info.afterLowBloodPressure+"");
    }

    /**
     * Save callbacks. The screen closes only on a successful response, so a failed save keeps the
     * entered values for another try.
     */
    public final ExerciseSaveResultView saveCallback = new ExerciseSaveResultView() {
        @Override
        public void showError(String message) {
            if(saveDialog != null){
                saveDialog.dismiss();
            }
            Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showSaveResult(BaseResponse response) {
            if(saveDialog != null){
                saveDialog.dismiss();
            }
            if(response != null && response.isSuccess()){
                Toast.makeText(activity,R.string.toast_save_success,Toast.LENGTH_SHORT).show();
                // Code 4 is what ExamListActivity and ExerciseAddActivity listen for to reload.
                EventBus.getDefault().post(new CodeWrapper(4));
                finish();
            }else{
                Toast.makeText(activity, "保存失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Hides every action button and disables editing, but does not block the fill from the loaded
     * record in initData2.
     */
    public final void setReadOnly() {
        resetButton.setVisibility(View.GONE);
        measureButton.setVisibility(View.GONE);
        statusText2.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        heartRateEdit.setFocusable(false);
        heartRateEdit.setOnClickListener(null);
        giEdit.setTitlerightfocusable(false);
        spo2Edit.setTitlerightfocusable(false);
        highBpEdit.setTitlerightfocusable(false);
        lowBpEdit.setTitlerightfocusable(false);
    }

    @Override
    public void onClick(View v) {

        if (!DateUtils.isClickAllowed()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.after_data_add_reset) {
            // Reset and measure both use the heart monitor support of the base activity.
            openDeviceScan();
        } else if (id == R.id.after_data_add_measure) {
            // fill in the average heart rate measured by the device
            int average = getHeartRateAverage();
            heartRateEdit.setText(average + "");
        } else if (id == R.id.after_data_add_submit) {
            // Only spo2 and heart rate are required. gi and both blood pressures may be left empty
            // and are sent as null.
            if(TextUtils.isEmpty(spo2Edit.getRightName())){
                ToastUtil.showToast(activity,R.string.toast_fill_spo2);
                return;
            }

            if(TextUtils.isEmpty(heartRateEdit.getText().toString())){
                ToastUtil.showToast(activity,R.string.toast_fill_heart_rate);
                return;
            }

            ExerciseSaveParam params = new ExerciseSaveParam();
            // saveParam is assigned only in showSaveParam(). A missing saveParam or indicator is
            // replaced by a new indicator, so the fields below always have a target.
            ExerciseSaveParam.ExerciseIndicator info = saveParam == null || saveParam.exerciseIndicator == null ? new ExerciseSaveParam.ExerciseIndicator() : saveParam.exerciseIndicator;

            // Example: heart rate "72", spo2 "98.5" and an empty gi give 72, 98.5 and null.
            info.afterHeartRate = Integer.parseInt(heartRateEdit.getText().toString());
            info.afterSpo = Double.parseDouble(spo2Edit.getRightName());
            info.afterGi = TextUtils.isEmpty(giEdit.getRightName()) ? null : Double.parseDouble(giEdit.getRightName());
            info.afterLowBloodPressure = TextUtils.isEmpty(lowBpEdit.getRightName()) ? null : Integer.parseInt(lowBpEdit.getRightName());
            info.afterHighBloodPressure = TextUtils.isEmpty(highBpEdit.getRightName()) ? null : Integer.parseInt(highBpEdit.getRightName());

            // An empty testTime, meaning no intent extra and nothing loaded, saves under the
            // current time.
            params.testTime = TextUtils.isEmpty(testTime) ? DateUtils.DATE_FORMAT.format(new Date()) : testTime;
            params.exerciseIndicator = info;

            presenter.saveExercise(params);
            presenter.setSaveResultView(saveCallback);

            // Reused on later submits.
            if (saveDialog == null) {
                saveDialog = new LoadingDialog(ExerciseAfterDataActivity.this,R.string.loading_wait);
            }
            saveDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which is where the layout is expected to be in place for
        // findViewById.
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(ExerciseAfterDataActivity.this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(ExerciseAfterDataActivity.this, v);
    }

    @Override
    public void initData2(Bundle extras) {
        testTime = getIntent().getStringExtra("exercise_test_time");
        status = getIntent().getIntExtra("exercise_test_status", 0);
        // Hints are set only in edit mode, because the read-only form has no input to prompt for.
        if (status == 1) {
            setReadOnly();
        } else {
            heartRateEdit.setHint(getResources().getString(R.string.hint_after_heart_rate));
            giEdit.setRightNameHint("输入血糖");
            spo2Edit.setRightNameHint("输入血氧");
            highBpEdit.setRightNameHint("输入血压-高值");
            lowBpEdit.setRightNameHint("输入血压-低值");
        }

        presenter = new ExercisePresenter2(this);
        presenter.setSaveParamView(queryCallback);
        presenter.init();

        // The loading dialog shown next is dismissed by queryCallback on either outcome, and
        // cancelling it closes the screen.
        presenter.loadSaveParam(testTime, "indicator_after");
        loadingDialog.show();
    }

    // binds the heart monitor views declared by the base activity
    public final void bindViews() {
        heartRateText = findViewById(R.id.after_data_add_heartrate_content);
        batteryText = findViewById(R.id.sport_battery_percent);
        statusText = findViewById(R.id.sport_state_desc);
        deviceNameText = findViewById(R.id.sport_device_state);
    }
}
