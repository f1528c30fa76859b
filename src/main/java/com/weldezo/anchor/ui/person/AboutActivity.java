/*
 * About page that shows the app version and opens the terms of service or the privacy policy in
 * WebViewPrivacyActivity. initView looks up the views, initListener attaches the two item click
 * handlers, and initData2 fills in the version label.
 */
package com.weldezo.anchor.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;

import com.weldezo.anchor.common.ColumnInfoTextView;
import com.tencent.liteav.demo.beauty.R;

/**
 * The annotation gives this page its layout, toolbar back indicator and title.
 */
@PageConfig(contentViewId = R.layout.activity_about,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle = R.string.setting_about)
public class AboutActivity extends ToolbarActivity implements View.OnClickListener {

    public TextView versionText;
    public ColumnInfoTextView termsItem, privacyItem;

    @Override
    public void hideKeyboard(View target) {
        KeyboardUtils.hideKeyboard(this, target);
    }

    @Override
    public void initListener() {
        termsItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        versionText = findViewById(R.id.tv_version);
        termsItem = findViewById(R.id.info_terms);
        privacyItem = findViewById(R.id.info_privacy);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        // Taps rejected by DateUtils.isClickAllowed are dropped.
        if (!DateUtils.isClickAllowed()) return;
        switch (view.getId()) {
            // The "termsservice" and "privacypolicy" extras are the same type values the
            // registration agreement links pass, so both entry points open the same pages.
            case R.id.info_terms: {
                Intent intent = new Intent(this, WebViewPrivacyActivity.class);
                intent.putExtra("type", "termsservice");
                startActivity(intent);
                break;
            }
            case R.id.info_privacy: {
                Intent intent = new Intent(this, WebViewPrivacyActivity.class);
                intent.putExtra("type", "privacypolicy");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initData2(Bundle extras) {
        // The label is the about_version_prefix text followed directly by the name from
        // DateUtils.getVersionName, with no separator added here.
        versionText.setText(getText(R.string.about_version_prefix) + DateUtils.getVersionName(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showKeyboard(View target) {
        KeyboardUtils.showKeyboard(this, target);
    }

    @Override
    public void toggleSoftInput(View target) {
        KeyboardUtils.toggleKeyboard(this, target);
    }
}
