/*
 * Splash screen that fades in its layout and then routes the user by saved login state. The
 * activity is its own animation listener. When the fade ends, navigateToNext reads two token
 * records from MMKV, opens the matching screen and finishes itself, and the overridden finish()
 * adds a fade transition.
 */
package com.weldezo.anchor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.main.KxAnchorMainActivity;
import com.weldezo.anchor.ui.login.LoginActivity;
import com.tencent.mmkv.MMKV;

public class WelcomeActivity extends AppCompatActivity implements Animation.AnimationListener {

    private FrameLayout splashLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Makes the status bar translucent so the splash layout can draw behind it.
        QMUIStatusBarHelper.translucent(this);
        splashLayout = findViewById(R.id.splash_layout);
        startSplashAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish(), including the one in navigateToNext, so leaving the splash
        // always fades.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void startSplashAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
        anim.setAnimationListener(this);
        splashLayout.startAnimation(anim);
    }

    @Override
    public void onAnimationStart( Animation animation) {

    }

    @Override
    public void onAnimationEnd( Animation animation) {
        navigateToNext();
    }

    @Override
    public void onAnimationRepeat( Animation animation) {

    }

    private void navigateToNext() {
        TokenInfo info = MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class);
        TokenInfo anchorInfo = MMKV.defaultMMKV().decodeParcelable("kv_anchor_token_info", TokenInfo.class);
        Intent intent;
        // The first record wins. With both tokens set, MainFragmentActivity opens; with only the
        // second set, KxAnchorMainActivity opens. A missing record or an empty token falls through
        // to LoginActivity.
        if (info != null && !TextUtils.isEmpty(info.getToken())) {
            intent = new Intent(WelcomeActivity.this, MainFragmentActivity.class);
        } else if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.getToken())) {
            intent = new Intent(WelcomeActivity.this, KxAnchorMainActivity.class);
        } else {
            intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
}
