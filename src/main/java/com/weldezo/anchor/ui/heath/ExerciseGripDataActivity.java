/*
 * Form for entering left- and right-hand grip strength for one test, and for saving the values.
 * initData2 reads the test time and status from the intent and locks the form when the status is
 * 1. It then asks ExercisePresenter2 for saved values under the "gripstrength" key, and
 * presenterCallback stores the reply in saveParam, adopts its test time and fills both fields.
 * Tapping save checks both fields, builds an ExerciseSaveParam and sends it through the presenter
 * under saveDialog. On success saveCallback posts CodeWrapper(4) on EventBus and closes the page.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.dialog.LoadingDialog;
import app.common.CodeWrapper;
import app.health.exam.ExercisePresenter2;
import app.health.exam.ExerciseSaveParamView;
import app.health.exam.ExerciseSaveResultView;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseSaveParam;
import com.weldezo.anchor.common.ColumnInfoIntEditView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 录入握力数据的页面
 */
@PageConfig(contentViewId = R.layout.activity_exercise_grip_data, toolbarTitle = R.string.title_exercise_grip_data, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExerciseGripDataActivity extends ToolbarActivity implements View.OnClickListener {
    private String tag = getClass().getSimpleName();
    private ColumnInfoIntEditView gripLeftInput;
    private ColumnInfoIntEditView gripRightInput;
    private QMUIRoundButton saveButton;
    private ExercisePresenter2 presenter;
    /**
     * Null until a load succeeds. On save its gripstrength object is reused and changed in place.
     */
    private ExerciseSaveParam saveParam;
    /**
     * Starts as the intent extra and is replaced by the server's testTime after a successful load.
     */
    private String testTime;
    /**
     * A value of 1 makes the page read-only; it is 0 when the extra is absent.
     */
    private int testStatus;
    // 数据加载等待框
    private LoadingDialog loadingDialog = null;
    /**
     * Created on the first save tap and reused by later taps; it is separate from loadingDialog,
     * which only covers the initial load.
     */
    private LoadingDialog saveDialog = null;

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        gripLeftInput = findViewById(R.id.grip_left_input);
        gripRightInput = findViewById(R.id.grip_right_input);
        saveButton = findViewById(R.id.grip_save_button);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        // Cancelling the initial load closes the page.
        loadingDialog.setOnCancelListener(dialog -> {
            dismissLoadingOnCancel(dialog);
        });
    }

    /**
     * 取消加载时关闭页面
     */
    private void dismissLoadingOnCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    private final ExerciseSaveParamView presenterCallback = new ExerciseSaveParamView() {

        @Override
        public void showError(String result) {
            Log.e(tag, "result = " + result);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            ToastUtil.showToastText(ExerciseGripDataActivity.this, result);
        }

        @Override
        public void showSaveParam(BaseResponse<ExerciseSaveParam> result) {
            Log.e(tag, "result = response.msg=" + result.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // If the reply has no gripstrength, both fields keep their current text.
            if (result != null && result.isSuccess()) {
                saveParam = result.getData();
                testTime = result.getData().testTime;
                ExerciseSaveParam.GripStrength gripstrengthParam = result.getData().gripstrength;

                if (gripstrengthParam != null) {
                    fillGripValues(gripstrengthParam);
                }
            } else {
                ToastUtil.showToastText(ExerciseGripDataActivity.this, result.getMsg());
            }
        }
    };

    private void fillGripValues(ExerciseSaveParam.GripStrength gripStrength) {
        // A null value shows as an empty field; other values are formatted with
        // DateUtils.formatNumber.
        gripLeftInput.setRightName(gripStrength.gripLeft == null ? "" :
                DateUtils.formatNumber(gripStrength.gripLeft));
        gripRightInput.setRightName(gripStrength.gripRight == null ? "" :
                DateUtils.formatNumber(gripStrength.gripRight));
    }

    /**
     * Hides the save button and makes both fields unfocusable, so stored values can be viewed but
     * not changed or resent.
     */
    private void disableInputs() {
        saveButton.setVisibility(View.GONE);
        gripLeftInput.setTitlerightfocusable(false);
        gripRightInput.setTitlerightfocusable(false);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListener() {
        saveButton.setOnClickListener(this);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initData2(Bundle extras) {
        testTime = getIntent().getStringExtra("exercise_test_time");
        testStatus = getIntent().getIntExtra("exercise_test_status", 0);
        // Status 1 means read-only. Any other status keeps the form editable and sets the input
        // hints.
        if (testStatus == 1) {
            disableInputs();
        } else {
            gripLeftInput.setRightNameHint("\u8f93\u5165\u5de6\u624b\u63e1\u529b");
            gripRightInput.setRightNameHint("\u8f93\u5165\u53f3\u624b\u63e1\u529b");
        }

        // The callback is registered before loadSaveParam, so the reply reaches presenterCallback;
        // the dialog stays up until then.
        presenter = new ExercisePresenter2(this);
        presenter.setSaveParamView(presenterCallback);
        presenter.init();
        presenter.loadSaveParam(testTime, "gripstrength");
        loadingDialog.show();
    }

    private final ExerciseSaveResultView saveCallback = new ExerciseSaveResultView() {
        @Override
        public void showError(String msg) {
            // saveDialog is still null if this fires before any save tap created it.
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            Toast.makeText(activity,"\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showSaveResult(BaseResponse result) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }

            // Subscribers to CodeWrapper(4) are told about the save before the page finishes.
            if (result != null && result.isSuccess()) {
                Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
                // 发送保存成功事件
                EventBus.getDefault().post(new CodeWrapper(4));
                //结束本页面
                ExerciseGripDataActivity.this.finish();
            } else {
                Toast.makeText(activity, "\u4fdd\u5b58\u5931\u8d25:"+ result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The click is handled only when DateUtils.isClickAllowed() returns true.
        if (!DateUtils.isClickAllowed()) {
            return;
        }

        if (v.getId() == R.id.grip_save_button) {
            String grifLeftStr = gripLeftInput.getRightName();
            String gripRight = gripRightInput.getRightName();

            // Both fields are required; if either is empty, a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(grifLeftStr) || TextUtils.isEmpty(gripRight)) {
                ToastUtil.showToast(activity, R.string.toast_fill_all);
                return;
            }

            ExerciseSaveParam exerciseSaveParam = new ExerciseSaveParam();
            // Reusing the loaded gripstrength object keeps any other values it carries; without
            // one, a fresh object is used.
            ExerciseSaveParam.GripStrength gripStrength = saveParam == null || saveParam.gripstrength == null ?
                    new ExerciseSaveParam.GripStrength() :
                    saveParam.gripstrength;
            // Both fields were checked as non-empty above, so parseDouble is always reached here,
            // and it throws NumberFormatException on text that is not a number.
            gripStrength.gripLeft = TextUtils.isEmpty(gripLeftInput.getRightName()) ?
                    null : Double.parseDouble(gripLeftInput.getRightName());
            gripStrength.gripRight = TextUtils.isEmpty(gripRightInput.getRightName()) ?
                    null : Double.parseDouble(gripRightInput.getRightName());

            // An empty test time falls back to the current date, formatted with
            // DateUtils.DATE_FORMAT.
            exerciseSaveParam.testTime = TextUtils.isEmpty(testTime) ?
                                        DateUtils.DATE_FORMAT.format(new Date()) : testTime;
            exerciseSaveParam.gripstrength = gripStrength;

            presenter.saveExercise(exerciseSaveParam);
            // saveCallback is set as the receiver for the save result right after the request is
            // issued.
            presenter.setSaveResultView(saveCallback);
            if (saveDialog == null) {
                saveDialog = new LoadingDialog(this, R.string.loading_wait);
            }
            saveDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if initData2 never ran.
        if (presenter != null) {
            presenter.release();
        }
    }
}
