/*
 * Runs a phone-and-password login screen. Text watchers on both inputs copy the trimmed text into
 * loginId and password, and enable the login button only when both are non-empty. A click sends
 * them through LoginPresenter. Its tokenCallback stores the token and starts an AnchorPresenter
 * user-info load, and userInfoCallback stores the user info and moves on to MainFragmentActivity.
 * When the screen is started with a true logout extra, initData first runs a status sync that
 * reports only failures. A privacy dialog appears until the user has accepted it once, and
 * refusing it closes the screen.
 */
package com.weldezo.anchor.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseEventActivity;
import app.util.StatusBarUtils;
import com.hjq.toast.ToastUtils;
import app.util.DateUtils;
import app.util.StringUtils;
import app.keyboard.KeyboardUtils;
import app.main.core.listener.KeyboardHeightProvider;
import app.common2.CustomDialog;
import app.anchor.mvp.LoginPresenter;
import app.anchor.mvp.TokenView;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.ObjectActionView;
import app.anchor.presenter.UserInfoView;
import c.j.a.k.f.d.RepositoryProvider;

import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.main.login.AnchorLoginActivity;
import com.weldezo.anchor.ui.MainFragmentActivity;
import com.weldezo.anchor.ui.person.WebViewPrivacyActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

public class LoginActivity extends BaseEventActivity
        implements View.OnClickListener, KeyboardHeightProvider.KeyboardHeightListener {
    public LinearLayout registerLayout;
    public CheckBox privacyCheckBox;
    public TextView privacyText;
    public QMUIRoundButton loginButton;
    public EditText phoneInput;
    public EditText passwordInput;
    /**
     * Filled only by updateLoginButton; they stay null until a text change in either input runs
     * it, and onClick sends them as they stand.
     */
    public String loginId;
    public String password;
    public LoginPresenter presenter;
    /**
     * Shared by the logout sync in initData and the user-info load after login; the latter
     * replaces whatever instance is already stored here.
     */
    public AnchorPresenter loginModel;

    public final TokenView tokenCallback = new TokenView() {
        @Override
        public void onSuccess(BaseResponse<TokenInfo> result) {
            // A null result is dropped without any message to the user.
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                TokenInfo tokenInfo = result.getData();
                MMKV.defaultMMKV().encode("kv_token_info", tokenInfo);

                // A fresh AnchorPresenter is created for each successful token. Its user-info view
                // is set before loadUserInfo so that the result reaches userInfoCallback.
                LoginActivity.this.loginModel = new AnchorPresenter(LoginActivity.this);
                LoginActivity.this.loginModel.initialize();
                LoginActivity.this.loginModel.setUserInfoView(userInfoCallback);
                LoginActivity.this.loginModel.loadUserInfo();

            } else {
                ToastUtils.show(result.getMsg());
            }
        }

        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }
    };

    public final UserInfoView userInfoCallback = new UserInfoView() {
        @Override
        public void onUserInfo(BaseResponse<KxUserInfo> result) {
            if (result == null) {
                return;
            }
            Log.e(tagName, "result = response.msg=" + result.getMsg());
            if (result.isSuccess()) {
                Log.e(tagName, "result = response.UserId=" + result.getData().getUserId());
                // The user info is stored before the main screen starts, and finish then removes
                // the login screen from the back stack.
                MMKV.defaultMMKV().encode("kv_kx_user_info", result.getData());

                LoginActivity.this.startActivity(
                        new Intent(LoginActivity.this, MainFragmentActivity.class));
                LoginActivity.this.finish();
            } else {
                ToastUtils.show(result.getMsg());
            }
        }

        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }
    };

    /**
     * Only failures are shown; a successful status sync after logout stays silent.
     */
    public final ObjectActionView logoutCallback = new ObjectActionView() {
        @Override
        public void onSuccess(BaseResponse result) {
            if (result == null) {
                return;
            }
            if (!result.isSuccess()) {
                ToastUtils.show(result.getMsg());
            }
        }

        @Override
        public void onError(String msg) {
            ToastUtils.show(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        StatusBarUtils.setTranslucentStatus(this);

        // initView looks up the inputs and creates the presenter, so it must precede initListener,
        // which attaches watchers to those inputs.
        initView();
        initData();
        initListener();
        setupRootClick();
        checkPrivacyAccepted();
    }

    public final void initView() {
        privacyText = findViewById(R.id.tv_permission_deny_hint);
        // LinkMovementMethod is what lets the ClickableSpans built by buildPrivacyText receive
        // taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(buildPrivacyText(this, "我已阅读并同意:<a href='http://privacy.example/home/yszc.html'>《隐私政策》</a>  <a href='http://privacy.example/home/fwtk.html'>《服务条款》</a>"));
        privacyCheckBox = findViewById(R.id.login_read_rule_checkbox);

        phoneInput = findViewById(R.id.pp_et_login);
        passwordInput = findViewById(R.id.pp_et_password);
        loginButton = findViewById(R.id.pp_btn_login);
        registerLayout = findViewById(R.id.pp_btn_register);

        TextView registerLabelText = findViewById(R.id.pp_tv_register_label);
        TextView forgetText = findViewById(R.id.pp_tv_forget);

        registerLabelText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Keyboard-height listening starts 500 ms later through the button's message queue; both
        // listener callbacks in this class are empty.
        loginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHeightProvider.with(LoginActivity.this).setListener(LoginActivity.this);
            }
        }, 500L);
        forgetText.setOnClickListener(this);

        presenter = new LoginPresenter(this);
        // The token view is set before init so that responses from the presenter reach
        // tokenCallback.
        presenter.setTokenView(tokenCallback);
        presenter.init();

        // Opens AnchorLoginActivity and closes this screen, unlike the register label, which
        // leaves this screen on the back stack.
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AnchorLoginActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }
        });
    }

    public final void initListener() {
        // Each edit in either field re-evaluates the login button through updateLoginButton.
        phoneInput.addTextChangedListener(new TextWatcher() {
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

        passwordInput.addTextChangedListener(new TextWatcher() {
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

    public final void initData() {
        // Only a true logout extra triggers the sync; a missing extra defaults to false.
        if (getIntent().getBooleanExtra("logout", false)) {
            this.loginModel = new AnchorPresenter(this);
            this.loginModel.initialize();
            this.loginModel.setCountView(logoutCallback);
            this.loginModel.syncStatus();
        }
    }

    @Override
    public void hideKeyboard(View input) {
        KeyboardUtils.hideKeyboard(this, input);
    }

    @Override
    public void showKeyboard(final View input) {
        KeyboardUtils.showKeyboard(this, input);
    }

    @Override
    public void toggleSoftInput(View input) {
        KeyboardUtils.toggleKeyboard(this, input);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (!DateUtils.isClickAllowed()) return;

        switch (v.getId()) {
            // The checkbox is read at click time. Without it no request is made, and a toast asks
            // the user to accept the policies. With it, the body goes to presenter.register, and
            // the answer comes back to tokenCallback.
            case R.id.pp_btn_login:
                if (privacyCheckBox.isChecked()) {
                    AppLoginBody loginBody = new AppLoginBody();
                    loginBody.setPhone(loginId);
                    loginBody.setPwd(password);
                    presenter.register(loginBody);
                } else {
                    ToastUtils.show("请先阅读并勾选同意隐私政策与服务条款");
                }
                break;
            case R.id.pp_tv_register_label:
            // Both the register label and the forgot-password text lead to RegisterLoginActivity.
            case R.id.pp_tv_forget:
                startActivity(new Intent(this, RegisterLoginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that happens before initView has created the presenter.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onKeyboardHide() {
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
    }

    public final void checkPrivacyAccepted() {
        // The read_privacy flag is written only by the dialog's accept button, so the dialog
        // reappears on every launch until it is accepted.
        if (!RepositoryProvider.getInstance().getRepository(this).getBoolean("read_privacy")) {
            showPrivacyDialog();
        }
    }

    public final void savePrivacyRead() {
        RepositoryProvider.getInstance()
                .getRepository(this).putBoolean("read_privacy", true);
    }

    public final void updateLoginButton() {
        // Inputs are trimmed, so a field holding only spaces counts as empty and keeps the button
        // disabled.
        loginId = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(loginId) || StringUtils.isEmpty(password)) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundColor(getResources().getColor(R.color.btn_gray_default));
            loginButton.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        } else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundColor(getResources().getColor(R.color.btn_action_green));
            loginButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Parses the HTML and swaps each URLSpan for a ClickableSpan over the same range. The new span
     * opens WebViewPrivacyActivity in-app instead of following the link. A URL containing
     * home/yszc selects type privacypolicy, and any other URL selects termsservice; for the text
     * passed in initView, the first link opens the privacy policy and the second the terms. If
     * parsing does not yield a SpannableStringBuilder, the raw HTML string is returned with its
     * tags as plain text. Empty input skips parsing altogether.
     */
    public SpannableStringBuilder buildPrivacyText(final Context context, String html) {
        if (!TextUtils.isEmpty(html)) {
            Spanned s = Html.fromHtml(html);
            if (s instanceof SpannableStringBuilder) {
                SpannableStringBuilder span = (SpannableStringBuilder) s;
                int len = span.length();
                Object[] urls = span.getSpans(0, len, URLSpan.class);
                // With no links, the parsed text is returned unchanged.
                if (urls == null || urls.length == 0) return span;
                for (Object obj : urls) {
                    int start = span.getSpanStart(obj);
                    int end = span.getSpanEnd(obj);
                    if (obj instanceof URLSpan) {
                        final String url = ((URLSpan) obj).getURL();
                        // The original span is removed so that a tap fires only the ClickableSpan
                        // and not the URL handler.
                        span.removeSpan(obj);
                        ClickableSpan click = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent;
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
                                // Links are drawn in app_green without an underline.
                                ds.setColor(context.getResources().getColor(R.color.app_green));
                                ds.setUnderlineText(false);
                            }
                        };
                        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start of the range
                        // joins the span, while text inserted at its end stays outside it.
                        span.setSpan(click, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                return span;
            }
            return new SpannableStringBuilder(html);
        }
        return new SpannableStringBuilder(html);
    }

    public void showPrivacyDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this.activity);
        builder.setPositiveButton(R.string.privacy_option_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button writes the read_privacy flag that checkPrivacyAccepted reads.
                savePrivacyRead(); // 记录用户已读取并同意
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.privacy_option_refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing closes the login screen without storing anything, so the dialog returns
                // on the next launch.
                dialog.dismiss();
                LoginActivity.this.finish();
            }
        });
        builder.create().show();
    }
}
