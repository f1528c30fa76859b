/*
 * Runs the second step of a phone-number change: the user types a new number, requests an SMS code
 * for it, then submits that code to receive a fresh token. Clicks go through onClick, which
 * validates the number and calls LoginPresenter; results come back through two callback fields,
 * codeCallback and verifyCallback. A ChangePhoneCountdown locks the send-code button while it
 * runs, and the text watcher on the code field keeps the submit button's state in step with that
 * field. On success it stores the new phone and token in MMKV, posts a CodeWrapper event and
 * finishes with RESULT_OK.
 */
package com.weldezo.anchor.ui.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.widget.CountDownTimer;
import app.anchor.mvp.LoginPresenter;
import app.anchor.mvp.ObjectResultView;
import app.anchor.mvp.TokenRefreshView;
import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.StringUtils;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

@PageConfig(
        contentViewId = R.layout.activity_change_phone,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle = R.string.setting_change_phone_number)
public class ChangePhoneActivity extends ToolbarActivity  implements View.OnClickListener {

    private EditText phoneInput;
    private QMUIRoundButton submitButton;
    /**
     * Built lazily by requestVerifyCode and reused on later requests; onDestroy cancels it so no
     * tick reaches the views after teardown.
     */
    private ChangePhoneCountdown countdownTimer;
    /**
     * When true, requestVerifyCode builds a new timer instead of restarting the current one; it is
     * cleared right after each rebuild.
     */
    private boolean timerStale;
    private TextView sendCodeButton;
    private EditText codeInput;
    /**
     * Last trimmed code text, written by refreshSubmitButton on every edit of codeInput.
     */
    private String code;
    private LoginPresenter presenter;
    private KxUserInfo userInfo;

    @Override
    public void loadData() {

    }

    /**
     * Called only from codeCallback's failure paths, which follow requestVerifyCode, so
     * countdownTimer is already set; it ends the lockout so the user can retry at once.
     */
    private void resetSendCodeButton() {
        countdownTimer.cancel();
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.resend_verify_code);
    }

    /**
     * Builds a timer when none exists or timerStale is set; otherwise it restarts the existing
     * one.
     */
    private void requestVerifyCode(String phone) {
        if(countdownTimer == null || timerStale == true) {
            countdownTimer = new ChangePhoneCountdown(CountDownTimer.DEFAULT_MILLIS);
            timerStale = false;
        }
        // The countdown starts before the request is made, so the button is locked even while the
        // request is still pending; codeCallback unlocks it if the request fails.
        countdownTimer.start();
        presenter.logout(phone);
    }

    /**
     * Enables the submit button with green styling when the trimmed code is non-empty and greys it
     * out otherwise, so whitespace alone counts as empty.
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

        // Only afterTextChanged acts, so the submit state is refreshed after each edit has been
        // applied to the field.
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
        phoneInput = findViewById(R.id.phone_input);
        codeInput = findViewById(R.id.code_input);
        submitButton = findViewById(R.id.done_button);
        sendCodeButton = findViewById(R.id.get_code_button);

        // Reads the cached user record; verifyCallback later changes its phone and writes it back
        // under the same key.
        userInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        validateUserInfo(userInfo);

        // The presenter reports send-code results to codeCallback and token results to
        // verifyCallback.
        presenter = new LoginPresenter(this);
        presenter.init();
        presenter.setObjectView(codeCallback);
        presenter.setTokenRefreshView(verifyCallback);

        setupRootClick();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The click is dropped whenever DateUtils.isClickAllowed() returns false.
        if (DateUtils.isClickAllowed() == false) {
            return;
        }

        String phone;

        switch (view.getId()) {
            // A non-empty number that passes isPhoneNumber triggers the request and returns; an
            // empty or invalid one shows a toast and breaks to the focus call below.
            case R.id.get_code_button:
                phone = phoneInput.getText().toString().trim();
                if (!StringUtils.isEmpty(phone)) {
                    if (StringUtils.isPhoneNumber(phone)) {
                        requestVerifyCode(phone);
                        return;
                    } else {
                        ToastUtils.show(R.string.account_illegal);
                    }
                } else {
                    ToastUtils.show(R.string.account_null);
                }
                break;
            case R.id.done_button:
                // The code itself is not checked here; the submit button is enabled by
                // refreshSubmitButton only while the trimmed code is non-empty.
                String code = codeInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();

                if (!StringUtils.isEmpty(phone)) {
                    if (StringUtils.isPhoneNumber(phone)) {
                        presenter.loginBySms(code, phone);
                        return;
                    } else {
                        ToastUtils.show(R.string.account_illegal);
                    }
                } else {
                    ToastUtils.show(R.string.account_null);
                }
                break;
            default:
                return;
        }

        // Reached only after a validation toast, so focus goes back to the number field for
        // correction.
        phoneInput.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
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
     * Both onError and an unsuccessful response reset the send-code button; a null response is
     * ignored and leaves the countdown running.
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
     * On a successful response, the store and finish steps run inside runOnUiThread because they
     * touch views and end the activity.
     */
    private final TokenRefreshView verifyCallback = new TokenRefreshView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse<TokenInfo> response) {
            if (response == null) {
                return;
            }

            if (response.isSuccess()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The phone is read again from the input at this moment, not from the
                        // value that was submitted.
                        userInfo.setPhone(phoneInput.getText().toString().trim());
                        MMKV.defaultMMKV().encode("kv_kx_user_info", userInfo);

                        TokenInfo result = response.getData();
                        MMKV.defaultMMKV().encode("kv_token_info", result);
                        // Code 3 is posted on the default EventBus so other subscribers can react
                        // to the new token.
                        CodeWrapper enrollCode = new CodeWrapper(3);
                        EventBus.getDefault().post(enrollCode);

                        ToastUtils.show(response.getMsg());
                        // RESULT_OK is what lets ChangePhoneVerifyActivity finish itself in
                        // onActivityResult.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else {
                ToastUtils.show(response.getMsg());
            }
        }
    };

    /**
     * Disables the send-code button and shows the seconds left on each tick, then enables it again
     * when the time runs out.
     */
    @SuppressLint("DefaultLocale")
    public class ChangePhoneCountdown extends CountDownTimer {

        public ChangePhoneCountdown(long millisInFuture) {
            super(millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            sendCodeButton.setEnabled(false);
            // Integer division truncates, so 59400 ms left shows as 59 followed by the unit
            // string.
            sendCodeButton.setText(String.format("%d%s", millisUntilFinished / 1000,
                                                 getResources().getString(R.string.resend_verify_code_unit)));
        }

        @Override
        public void onFinish() {
            // Restores the same enabled state and text that resetSendCodeButton sets.
            super.onFinish();
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.resend_verify_code);
        }
    }
}
