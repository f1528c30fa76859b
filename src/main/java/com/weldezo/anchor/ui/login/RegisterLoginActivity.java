/*
 * Phone sign-up screen: the user enters a phone number and the text shown in a captcha image,
 * requests an SMS code, then submits the phone and code. Text watchers on the three inputs copy
 * their trimmed values into fields and enable the submit button only when all three hold text.
 * Requesting a code first passes validateInput, then starts the VerifyCodeTimer countdown on the
 * resend label and calls the presenter. Submitting needs the agreement box checked, and results
 * come back through smsCallback and loginCallback, which initView registers on the presenter.
 */
package com.weldezo.anchor.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.base.BaseEventActivity;
import app.anchor.mvp.LoginPresenter;
import app.anchor.mvp.ObjectResultView;
import app.anchor.mvp.TokenView;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.CaptchaManager;
import app.util.StringUtils;
import app.widget.CountDownTimer;
import app.util.StatusBarUtils;

import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.ui.MainFragmentActivity;
import com.weldezo.anchor.ui.person.WebViewPrivacyActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

public class RegisterLoginActivity extends BaseEventActivity implements View.OnClickListener {

    public CheckBox agreeCheckBox;
    public EditText accountEdit;
    public EditText captchaInputEdit;
    public EditText codeEdit;
    public TextView resendText;
    public TextView closeText;
    public ImageView captchaImage;
    public QMUIRoundButton loginButton;
    public TextView agreementText;
    /**
     * Input snapshots refreshed by updateLoginButton on each edit; they stay null until the first
     * edit. captchaCode is set by loadCaptcha.
     */
    public String phone, code, captchaInput, captchaCode;
    public LoginPresenter presenter;
    /**
     * Built lazily by sendVerifyCode and rebuilt only when it is null or timerPending is set;
     * otherwise the same instance is restarted.
     */
    public VerifyCodeTimer timer;
    public boolean timerPending;

    /**
     * Result view for presenter calls that return a plain object. An error message or an
     * unsuccessful response re-enables the resend label through resetResendButton, so the user can
     * retry at once. A null response is ignored and leaves the countdown running.
     */
    public final ObjectResultView smsCallback = new ObjectResultView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
            resetResendButton();
        }

        @Override
        public void onSuccess(BaseResponse<Object> resp) {
            if (resp == null) return;
            if (resp.isSuccess()) {
                ToastUtils.show("验证码发送成功");
            } else {
                ToastUtils.show(resp.getMsg());
                resetResendButton();
            }
        }
    };

    /**
     * On success the TokenInfo is stored in the default MMKV under "kv_token_info" before
     * MainFragmentActivity starts, and finish() takes this screen off the back stack. Failures
     * only show a toast, so the entered values stay for another attempt.
     */
    public final TokenView loginCallback = new TokenView() {
        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse<TokenInfo> resp) {
            if (resp == null) return;
            if (resp.isSuccess()) {
                TokenInfo tokenInfo = resp.getData();
                MMKV.defaultMMKV().encode("kv_token_info", tokenInfo);
                startActivity(new Intent(RegisterLoginActivity.this, MainFragmentActivity.class));
                finish();
            } else {
                ToastUtils.show(resp.getMsg());
            }
        }
    };

    /**
     * Turns HTML into styled text whose links open in-app pages. Each URLSpan is swapped for a
     * ClickableSpan over the same range: a URL containing "home/yszc" opens WebViewPrivacyActivity
     * with type "privacypolicy", and any other URL opens it with "termsservice". When the input is
     * empty, or Html.fromHtml does not return a SpannableStringBuilder, the raw string is wrapped
     * unchanged with its tags included.
     */
    public SpannableStringBuilder buildAgreementText(Context context, String agreementHtml) {
        if (!TextUtils.isEmpty(agreementHtml)) {
            Spanned spanned = Html.fromHtml(agreementHtml);
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
                URLSpan[] urlsList = ssb.getSpans(0, ssb.length(), URLSpan.class); // 获取URLSpan
                if (urlsList != null && urlsList.length != 0) {
                    for (final Object tempObj : urlsList) {
                        int start = ssb.getSpanStart(tempObj);
                        int end = ssb.getSpanEnd(tempObj);
                        if (tempObj instanceof URLSpan) { // 遍历超链接，进行ClickableSpan修改
                            final String url = ((URLSpan) tempObj).getURL();
                            // The URL is read before removeSpan so the click handler keeps it, and
                            // the start and end captured above put the new span on the same
                            // characters.
                            ssb.removeSpan(tempObj);
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = null;
                                    if (url.contains("home/yszc")) {
                                        intent = new Intent(context, WebViewPrivacyActivity.class);
                                        intent.putExtra("type", "privacypolicy");
                                    } else {
                                        intent = new Intent(context, WebViewPrivacyActivity.class);
                                        intent.putExtra("type", "termsservice");
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(context.getResources().getColor(R.color.app_green));
                                    ds.setUnderlineText(false);
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return ssb;
            }
        }
        return new SpannableStringBuilder(agreementHtml);
    }

    /**
     * Shows a new captcha image and then stores its code trimmed and lowercased. updateLoginButton
     * lowercases the typed text as well, so the match ignores case and outer spaces: code "Ab3D"
     * and typed "AB3D " both become "ab3d".
     */
    public final void loadCaptcha() {
        CaptchaManager.getInstance().showCaptcha(this, captchaImage);
        captchaCode = CaptchaManager.getInstance().getCode().trim().toLowerCase();
    }

    @Override
    public void hideKeyboard(View target) {
        KeyboardUtils.hideKeyboard(this, target);
    }

    /**
     * Must run after initView, which assigns the views used here. All three watchers call
     * updateLoginButton in afterTextChanged, so the cached fields and the button state follow
     * every edit in any of the inputs.
     */
    public final void initListener() {
        captchaImage.setOnClickListener(this);
        resendText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        captchaInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    public final void initView() {
        agreementText = findViewById(R.id.tv_phone_agree);
        // LinkMovementMethod is needed for the ClickableSpans from buildAgreementText to receive
        // taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        String source = "我已阅读并同意:<a href='http://web.example/home/yszc.html'>《隐私政策》</a>" +
                "  <a href='http://web.example/home/fwtk.html'>《服务条款》</a>";
        agreementText.setText(buildAgreementText(this, source));
        agreeCheckBox = findViewById(R.id.ck_agree);
        accountEdit = findViewById(R.id.et_account);
        captchaInputEdit = findViewById(R.id.et_localcode);
        codeEdit = findViewById(R.id.et_code);
        captchaImage = findViewById(R.id.img_verify_code);
        resendText = findViewById(R.id.tv_obtain_code);
        closeText = findViewById(R.id.tv_close);
        loginButton = findViewById(R.id.btn_login);
        loadCaptcha();
        // The presenter gets both result views before init() is called.
        presenter = new LoginPresenter(this);
        presenter.setObjectView(smsCallback);
        presenter.setTokenView(loginCallback);
        presenter.init();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Taps that DateUtils.isClickAllowed rejects are ignored for every button.
        if (!DateUtils.isClickAllowed()) return;
        switch (view.getId()) {
            case R.id.btn_login:
                // Submitting checks only the agreement box. Phone and code come from the last
                // updateLoginButton run, which enables the button only when phone, code and
                // captcha text are all non-empty; the captcha match itself is checked only when a
                // code is requested.
                if (agreeCheckBox.isChecked()) {
                    AppLoginBody body = new AppLoginBody();
                    body.setPhone(phone);
                    body.setCode(code);
                    presenter.register(body);
                } else {
                    ToastUtils.show("请先阅读并勾选同意隐私政策与服务条款");
                }
                break;
            case R.id.img_verify_code:
                loadCaptcha();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_obtain_code:
                trySendCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        // initView runs before initListener because the listeners attach to views that initView
        // looks up.
        StatusBarUtils.setTranslucentStatus(this);
        //初始化view
        initView();
        //注册监听器
        initListener();
        setupRootClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so onTick and onFinish stop updating the resend label once the
        // screen is gone.
        if (presenter != null) {
            presenter.release();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void showKeyboard(View target) {
        KeyboardUtils.showKeyboard(this, target);
    }

    @Override
    public void toggleSoftInput(View target) {
        KeyboardUtils.toggleKeyboard(this, target);
    }

    /**
     * Checks run in order and stop at the first failure, which shows its message and moves focus
     * to that field: empty phone, a phone StringUtils.isPhoneNumber rejects, empty captcha text,
     * then captcha text not equal to captchaCode. The SMS code is not checked here. Returns true
     * only when all four checks pass.
     */
    public final boolean validateInput() {
        EditText target;
        int msgRes;
        if (StringUtils.isEmpty(phone)) {
            target = accountEdit;
            msgRes = com.tencent.liteav.demo.beauty.R.string.account_null;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            target = accountEdit;
            msgRes = com.tencent.liteav.demo.beauty.R.string.account_illegal;
        } else if (StringUtils.isEmpty(captchaInput)) {
            target = captchaInputEdit;
            msgRes = com.tencent.liteav.demo.beauty.R.string.localcode_null;
        } else {
            Log.e("jdoe", "localCode = " + captchaInput + " imgCode = " + captchaCode);
            if (captchaInput.equals(captchaCode)) {
                return true;
            }
            target = captchaInputEdit;
            msgRes = com.tencent.liteav.demo.beauty.R.string.local_auth_error;
        }
        ToastUtils.show(msgRes);
        target.requestFocus();
        return false;
    }

    public final void trySendCode() {
        if (validateInput()) {
            sendVerifyCode();
        }
    }

    /**
     * Stops the countdown and restores the label at once, as onFinish does when time runs out.
     */
    public final void resetResendButton() {
        timer.cancel();
        resendText.setEnabled(true);
        resendText.setText(R.string.resend_verify_code);
    }

    /**
     * Reuses the existing timer unless it is null or timerPending is set; in that case a new one
     * with CountDownTimer.DEFAULT_MILLIS is built and the flag cleared. The countdown starts
     * before the presenter call, and presenter.logout receives the phone captured by
     * updateLoginButton.
     */
    public final void sendVerifyCode() {
        if (timer == null || timerPending) {
            timer = new VerifyCodeTimer(CountDownTimer.DEFAULT_MILLIS);
            timerPending = false;
        }
        timer.start();
        presenter.logout(phone);
    }

    /**
     * Drives the resend label: each tick disables it and shows the whole seconds left, and the
     * finish re-enables it with the resend text.
     */
    public class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer(long millisInFuture) {
            super(millisInFuture);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            resendText.setEnabled(true);
            resendText.setText(R.string.resend_verify_code);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            super.onTick(millisUntilFinished);
            resendText.setEnabled(false);
            // Integer division truncates, so 59500 ms left shows 59 followed by the unit string.
            resendText.setText(String.format("%d%s", (millisUntilFinished / 1000), getResources().getString(R.string.resend_verify_code_unit)));
        }
    }

    /**
     * Rereads all three inputs; the captcha text is also lowercased for the case-insensitive
     * match. The button is enabled with green styling only when phone, code and captcha text are
     * all non-empty, and is otherwise disabled and gray.
     */
    public final void updateLoginButton() {
        phone = accountEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        captchaInput = captchaInputEdit.getText().toString().trim().toLowerCase();
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code) && !StringUtils.isEmpty(captchaInput)) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundColor(getResources().getColor(R.color.btn_action_green));
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundColor(getResources().getColor(R.color.btn_gray_default));
            loginButton.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        }
    }
}
