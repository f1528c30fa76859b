/*
 * Shows a phone and password login form and signs the user in through LoginPresenter. Each edit in
 * either box calls updateLoginButton, which caches the trimmed values and sets whether the login
 * button is enabled. A login click sends the cached values to the presenter, which reports back
 * through loginCallback. On success the callback saves the token and a user record in MMKV, opens
 * the main screen and finishes this activity.
 */
package com.weldezo.anchor.main.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.base.BaseEventActivity;
import app.keyboard.KeyboardUtils;
import app.main.core.listener.KeyboardHeightProvider;
import app.anchor.mvp.LoginPresenter;
import app.anchor.mvp.TokenView;
import app.util.StringUtils;
import app.util.StatusBarUtils;

import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.main.KxAnchorMainActivity;
import com.weldezo.anchor.ui.login.LoginActivity;
import com.weldezo.anchor.ui.login.RegisterLoginActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

public class AnchorLoginActivity extends BaseEventActivity implements View.OnClickListener, KeyboardHeightProvider.KeyboardHeightListener {
    public EditText phoneEdit, passwordEdit;
    public QMUIRoundButton loginButton;

    public String phone,password;
    public LoginPresenter loginPresenter;
    /**
     * Handles the presenter's results. A null response is ignored, and a failed response only
     * shows its message. A successful one saves the data and a user record, then opens the main
     * screen and finishes this one, so back does not return to the form.
     */
    public final TokenView loginCallback = new TokenView() {
        @Override
        public void onError(String message) {
            ToastUtils.show(message);
        }

        @Override
        public void onSuccess(BaseResponse<TokenInfo> response) {
            if (response == null) return;
            if (!response.isSuccess()) {
                ToastUtils.show(response.getMsg());
                return;
            }
            MMKV.defaultMMKV().encode("kv_anchor_token_info",response.getData());
            KxUserInfo kxUserInfo = new KxUserInfo();
            // Only the name is set, taken from the phone box as typed rather than trimmed; the
            // MQTT service later reads this same key.
            kxUserInfo.setName(phoneEdit.getText().toString());
            MMKV.defaultMMKV().encode("kv_kx_user_info",kxUserInfo);
            startActivity(new Intent(AnchorLoginActivity.this, KxAnchorMainActivity.class));
            finish();
        }
    };



    /**
     * Order matters: initView must look up the views before initListener attaches watchers to
     * them, otherwise phoneEdit and passwordEdit would still be null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_login);
        StatusBarUtils.setTranslucentStatus(this);
        initView();
        initListener();
        setupRootClick();
    }

    /**
     * Both watchers call updateLoginButton after each edit, so the button state and the cached
     * phone and password follow the latest text.
     */
    public final void initListener() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AnchorLoginActivity.this.updateLoginButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AnchorLoginActivity.this.updateLoginButton();
            }
        });
    }

    /**
     * Looks up the views, wires the clicks, and creates the presenter, setting loginCallback
     * before init is called.
     */
    public final void initView() {
        phoneEdit = findViewById(R.id.phone_edit);
        passwordEdit = findViewById(R.id.password_edit);
        loginButton = findViewById(R.id.loginButton);
        TextView weixinText = findViewById(R.id.weixin_text);
        TextView registerText = findViewById(R.id.register_text);
        View pwdText = findViewById(R.id.pwd_text);
        // This link replaces the screen with LoginActivity and finishes this one, unlike register
        // and weixin, which leave it on the back stack.
        pwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AnchorLoginActivity.this, LoginActivity.class));
                finish();
            }
        });
        registerText.setOnClickListener(AnchorLoginActivity.this);
        loginButton.setOnClickListener(AnchorLoginActivity.this);
        // The keyboard height listener is attached 500 ms later through the button's message
        // queue, so it runs on the main thread after setup rather than inside onCreate.
        loginButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHeightProvider.with(AnchorLoginActivity.this)
                        .setListener(AnchorLoginActivity.this);
            }
        }, 500);
        weixinText.setOnClickListener(AnchorLoginActivity.this);

        loginPresenter = new LoginPresenter(this);
        loginPresenter.setTokenView(loginCallback);
        loginPresenter.init();
    }




    /**
     * Trims both fields and stores them for onClick. The button is enabled in green only when both
     * are non-empty; a phone of three spaces trims to empty and leaves it gray and disabled.
     */
    public final void updateLoginButton() {
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(phone) &&
                !StringUtils.isEmpty(password)) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundColor(getResources().getColor(R.color.btn_action_green));
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundColor(getResources().getColor(R.color.btn_gray_default));
            loginButton.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        }
    }

    /**
     * Login sends the values cached by the last updateLoginButton call, not a fresh read of the
     * boxes. weixin_text and register_text share one case and both open RegisterLoginActivity.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                AppLoginBody appLoginBody = new AppLoginBody();
                appLoginBody.setPhone(phone);
                appLoginBody.setPwd(password);
                loginPresenter.login(appLoginBody);
                break;
            case R.id.weixin_text:
            case R.id.register_text:
                startActivity(new Intent(AnchorLoginActivity.this,RegisterLoginActivity.class));
                break;
        }
    }


    /**
     * Releases the presenter created in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPresenter.release();
    }

    @Override
    public void hideKeyboard(@androidx.annotation.Nullable View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void showKeyboard(@androidx.annotation.Nullable View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(@androidx.annotation.Nullable View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    /**
     * Keyboard show and hide events from KeyboardHeightProvider are accepted and ignored.
     */
    @Override
    public void onKeyboardShow(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHide() {

    }
}
