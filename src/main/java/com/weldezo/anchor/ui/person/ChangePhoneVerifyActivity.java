/*
 * Runs the first step of a phone-number change: it shows the stored number, sends an SMS code to
 * that stored number and submits the code the user enters. The stored KxUserInfo from MMKV drives
 * the send request, and clicks go through onClick to LoginPresenter. Results come back through
 * codeCallback for the send step and through resultCallback for the check. After a successful
 * check it opens ChangePhoneActivity for result and closes itself once that activity returns
 * RESULT_OK.
 */
package com.weldezo.anchor.ui.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.widget.CountDownTimer;
import app.anchor.mvp.AccountView;
import app.anchor.mvp.LoginPresenter;
import app.anchor.mvp.ObjectResultView;
import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.StringUtils;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

@PageConfig(
        contentViewId = R.layout.activity_change_phone_verify,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle =R.string.setting_change_phone_number)
public class ChangePhoneVerifyActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView phoneView;
    private QMUIRoundButton submitButton;
    /**
     * When true, requestVerifyCode builds a new timer; it is cleared after each rebuild.
     */
    private boolean timerStale;
    private ChangePhoneVerifyCountdown countdownTimer;
    private TextView sendCodeButton;
    private EditText codeInput;
    private String code;
    private LoginPresenter presenter;
    private KxUserInfo userInfo;

    @Override
    public void loadData() {

    }

    /**
     * Runs only after requestVerifyCode has created countdownTimer, from codeCallback's failure
     * paths; it unlocks the send-code button for an immediate retry.
     */
    private void resetSendCodeButton() {
        countdownTimer.cancel();
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.resend_verify_code);
    }

    /**
     * The code goes to the phone already stored in userInfo, since this screen does not edit the
     * number.
     */
    private void requestVerifyCode() {
        if(countdownTimer == null || timerStale == true) {
            countdownTimer = new ChangePhoneVerifyCountdown(CountDownTimer.DEFAULT_MILLIS);
            timerStale = false;
        }
        // Starts the countdown before the request so repeated taps are blocked while it is in
        // flight.
        countdownTimer.start();
        presenter.logout(userInfo.getPhone());
    }

    /**
     * Enables and colours the submit button only when the trimmed code is non-empty; spaces alone
     * keep it disabled.
     */
    private void refreshSubmitButton() {

        code = codeInput.getText().toString().trim();

        if (!StringUtils.isEmpty(code)) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.btn_action_green));
            submitButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray_default));
            submitButton.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        }
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this,view);
    }

    @Override
    public void initData2(Bundle extras) {

    }

    @Override
    public void initListener() {

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });
    }

    @Override
    public void initView() {

        StatusBarUtils.setLightMode(this, true);
        phoneView = findViewById(R.id.phone_input);
        codeInput = findViewById(R.id.code_input);
        submitButton = findViewById(R.id.done_button);
        sendCodeButton = findViewById(R.id.get_code_button);
        TextView phoneDisplayView = findViewById(R.id.phone_display);

        userInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        // If the stored record fails validation, setup stops here; presenter stays null, and
        // onDestroy's null check covers that case.
        if(!validateUserInfo(userInfo)) {
            return;
        }

        // phoneView shows the display form of the number, while requests use getPhone.
        phoneView.setText(userInfo.getDisplayPhone());

        presenter = new LoginPresenter(this);
        presenter.init();
        // codeCallback handles the SMS send and resultCallback handles cancelAccount.
        presenter.setObjectView(codeCallback);
        presenter.setAccountView(resultCallback);

        setupRootClick();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (DateUtils.isClickAllowed() == false) {
            return;
        }

        switch (view.getId()) {
            case R.id.get_code_button:

                // With no stored phone, it shows a toast and moves focus to the phone view without
                // starting the countdown or sending a request.
                if(StringUtils.isEmpty(userInfo.getPhone())) {
                    ToastUtils.show("暂无手机号，请先补充个人信息");
                    phoneView.requestFocus();
                    break;
                }

                requestVerifyCode();

                break;
            case R.id.done_button:

                // An empty trimmed code shows a toast; otherwise the code goes to cancelAccount,
                // whose result arrives in resultCallback.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入短信验证码");
                } else {
                    presenter.cancelAccount(code);
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        // Stops the countdown so its ticks no longer update the button after the activity is
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this,view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    /**
     * An error or an unsuccessful response shows the message and unlocks the send-code button; a
     * null response changes nothing.
     */
    private final ObjectResultView codeCallback = new ObjectResultView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
            resetSendCodeButton();
        }

        @Override
        public void onSuccess(BaseResponse<Object> response) {
            if (response == null) {
                return;
            }

            if (response.isSuccess()) {
                ToastUtils.show("验证码发送成功");
            } else {
                ToastUtils.show(response.getMsg());
                resetSendCodeButton();
            }
        }
    };

    /**
     * Success opens ChangePhoneActivity with request code 0, which onActivityResult matches;
     * failure only shows the server message.
     */
    private final AccountView resultCallback = new AccountView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse<Object> response) {
            if (response == null) {
                return;
            }

            if (response.isSuccess()) {

                Intent intent = new Intent(ChangePhoneVerifyActivity.this, ChangePhoneActivity.class);
                startActivityForResult(intent, 0);

            } else {
                ToastUtils.show(response.getMsg());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 0 with RESULT_OK closes this screen; a back press in ChangePhoneActivity
        // returns a different code and leaves it open.
        if(requestCode != 0 || resultCode != RESULT_OK) {
            return;
        }

        finish();
    }

    /**
     * Locks the send-code button and counts down whole seconds, then unlocks it on finish.
     */
    @SuppressLint("DefaultLocale")
    public class ChangePhoneVerifyCountdown extends CountDownTimer {

        public ChangePhoneVerifyCountdown(long millisInFuture) {
            super(millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);

            sendCodeButton.setEnabled(false);
            // For example, 30999 ms left becomes 30 followed by the unit string, because of
            // integer division.
            sendCodeButton.setText(String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.resend_verify_code_unit)));
        }

        @Override
        public void onFinish() {
            super.onFinish();

            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.resend_verify_code);
        }
    }
}
