/*
 * Lets a user set a new password with a verification code sent to the phone number read from MMKV.
 * Three TextWatchers keep the trimmed code and both passwords in fields, and they enable the
 * submit button only when all three are non-empty. Sending a code starts a CodeCountDownTimer that
 * disables the send button and shows the seconds left, then calls the LoginPresenter, whose reply
 * reaches codeListener; a failure there resets the timer. Submitting validates the cached fields,
 * RSA-encrypts and Base64-encodes the new password, and passes it with the code to the presenter.
 * Its reply reaches resetListener, which closes the screen on success.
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
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.anchor.mvp.LoginPresenter;
import app.anchor.mvp.ObjectResultView;
import app.anchor.mvp.PasswordView;
import app.annotation.PageConfig;
import app.util.Base64Util;
import app.util.DateUtils;
import app.util.RsaEncryptor;
import app.util.StatusBarUtils;
import app.util.StringUtils;
import app.widget.CountDownTimer;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

@PageConfig(contentViewId = R.layout.activity_pwd_setting, toolbarTitle = R.string.setting_set_password, toolbarIndicator = R.drawable.arrow_left_white)
public class ChangePasswordActivity extends ToolbarActivity implements View.OnClickListener {
    public TextView phoneText, sendCodeButton;
    public EditText codeEditText, newPasswordEditText, confirmPasswordEditText;
    public QMUIRoundButton submitButton;

    public String code, newPassword, confirmPassword;
    public LoginPresenter presenter;
    public KxUserInfo userInfo;
    /**
     * Handles the reply to a code request. On an error or a failed response the countdown is
     * cancelled and the send button re-enabled, so the user can try again at once; on an error,
     * focus also returns to the code field.
     */
    public final ObjectResultView codeListener = new ObjectResultView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
            codeEditText.requestFocus();
            resetCodeTimer();
        }

        @Override
        public void onSuccess(BaseResponse<Object> rsp) {
            if (rsp == null)
                return;
            if (rsp.isSuccess()) {
                ToastUtils.show("验证码发送成功");
            } else {
                ToastUtils.show(rsp.getMsg());
                resetCodeTimer();
            }
        }

    };
    /**
     * Handles the reply to the password change. Success shows a toast and finishes the activity,
     * failure only shows the server message, and a null response is ignored.
     */
    public final PasswordView resetListener = new PasswordView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse<Object> rsp) {
            if (rsp == null)
                return;
            if (rsp.isSuccess()) {
                ToastUtils.show("密码重置成功");
                finish();
            } else {
                ToastUtils.show(rsp.getMsg());
            }
        }

    };
    /**
     * Created lazily by sendVerifyCode and reused across sends; setting needNewTimer makes the
     * next send build a fresh one.
     */
    public CodeCountDownTimer countDownTimer;
    public boolean needNewTimer;

    @Override
    public void loadData() {

    }

    /**
     * Checks the cached fields in a fixed order: code, new password, confirmation, then equality.
     * It toasts and focuses the first field that fails, and returns true only when all three are
     * non-empty and the two passwords match exactly. The values come from updateSubmitButton, so
     * they are already trimmed.
     */
    public final boolean validateInput() {
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show(R.string.code_null);
            codeEditText.requestFocus();
        } else if (StringUtils.isEmpty(newPassword)) {
            ToastUtils.show(R.string.new_password_null);
            newPasswordEditText.requestFocus();
        } else if (StringUtils.isEmpty(confirmPassword)) {
            ToastUtils.show(R.string.renew_password_null);
            confirmPasswordEditText.requestFocus();
        } else if (newPassword.equals(confirmPassword)) {
            return true;
        } else {
            ToastUtils.show(R.string.twice_password_inconsistent);
            confirmPasswordEditText.requestFocus();
        }

        return false;
    }

    public final void submitNewPassword() {
        if (validateInput()) {
            try {
                // The new password is sent RSA-encrypted and Base64-encoded; the key is the
                // anchor.rsaPublicKey setting, by default this literal (which does not parse as a key)
                byte[] encryptedBytes = RsaEncryptor.encryptWithPublicKey(newPassword.getBytes(), System.getProperty("anchor.rsaPublicKey", "MIIBIjANBgkqhkiG9w0XFUDNPXEHQP8KTOTUOcIIUOBObG/Fj3SB/rOFPmm9/XzLsx3r+r77LG4xdkerCUd6k1UNqRHyNROOFARWFU5t3LCA9zAlfT0BY3wo6Ljcn7WZvvOBPQTACsJirQ4kHstPv3z5i9myPRsBV5rkLytD3ao/2dEaAst/gCH14tGiKzeke9fNnhyrMDYcyiinIU7p/cVT4qhFQzoSWrotd1iN6unX75jnaGbEL8CI+OEZ66ITUDOcBFsmINNE/p67zcKPnwCAjJ/VWDWa1GiVAh4CfZ7kenB6XCCM3hLqLTi5uCY/qHdpUxWW+M1OEwEm57m/qWPs9XBYOJxZ9TQfq7nGn4turczjXe45DbRZ4r4oO+NG/eJJTCJR"));
                // The Base64 ciphertext is kept in a local, so newPassword still holds the field text.
                String encryptedPassword = Base64Util.encode(encryptedBytes);
                // Only the code and the encrypted password go to the presenter; confirmPassword
                // serves only the local equality check.
                presenter.changePassword(code, encryptedPassword);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("密码加密失败，请稍后重试");
            }
        }
    }

    public final void resetCodeTimer() {
        // Needs countDownTimer to exist. It always does when this is reached through codeListener,
        // because sendVerifyCode creates the timer before it sends.
        countDownTimer.cancel();
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.resend_verify_code);
    }

    /**
     * An inner class, so each tick can update sendCodeButton directly; the DefaultLocale
     * suppression covers the String.format call in onTick.
     */
    @SuppressLint("DefaultLocale")
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture) {
            super(millisInFuture);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.resend_verify_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            sendCodeButton.setEnabled(false);
            // Shows the whole seconds left followed by the unit string. Integer division
            // truncates, so 59999 ms remaining displays as 59, and the button stays disabled on
            // every tick.
            sendCodeButton.setText(String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.resend_verify_code_unit)));
        }
    }

    public final void sendVerifyCode() {
        // A timer is built on the first send or when needNewTimer is set, and the flag is then
        // cleared so later sends reuse that timer.
        if (countDownTimer == null || needNewTimer) {
            countDownTimer = new CodeCountDownTimer(CountDownTimer.DEFAULT_MILLIS);
            needNewTimer = false;
        }
        // The countdown starts before the request is made, and codeListener cancels it if sending
        // fails. logout receives the stored phone number, and its reply goes to codeListener.
        countDownTimer.start();
        presenter.logout(userInfo.getPhone());
    }

    public final void updateSubmitButton() {
        // Caches the trimmed text of each field, so " 1234 " becomes "1234" and a field holding
        // only spaces counts as empty.
        code = codeEditText.getText().toString().trim();
        newPassword = newPasswordEditText.getText().toString().trim();
        confirmPassword = confirmPasswordEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(newPassword)
                && !StringUtils.isEmpty(confirmPassword)) {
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
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void initListener() {
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Each of the three fields re-runs updateSubmitButton after every edit, which keeps the
        // cached values and the button state current.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        phoneText = findViewById(R.id.display_phone_text);
        codeEditText = findViewById(R.id.code_edit);
        submitButton = findViewById(R.id.next_step_btn);
        newPasswordEditText = findViewById(R.id.new_password_edit);
        confirmPasswordEditText = findViewById(R.id.twice_password_edit);
        sendCodeButton = findViewById(R.id.send_code_btn);

        // The presenter is set up here, with codeListener receiving replies to code requests and
        // resetListener receiving replies to the password change.
        presenter = new LoginPresenter(this);
        presenter.init();
        presenter.setObjectView(codeListener);
        presenter.setPasswordView(resetListener);


        // userInfo is null when nothing is stored under this key. The phone label is filled only
        // when validateUserInfo accepts the value, and the send-code click checks for null on its
        // own.
        userInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        if (validateUserInfo(userInfo)) {
            phoneText.setText(userInfo.getDisplayPhone());
        }

        setupRootClick();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.next_step_btn) {
            submitNewPassword();
        } else if (id == R.id.send_code_btn) {
            // Without a stored phone number no code can be sent, so the user is told to fill in
            // their profile first.
            if (userInfo == null || StringUtils.isEmpty(userInfo.getPhone())) {
                ToastUtils.show("暂无手机号，请先补充个人信息");
                phoneText.requestFocus();
                return;
            }
            sendVerifyCode();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        // Cancelling the timer stops later ticks from updating the send button after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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

    }
}
