/*
 * Shows one of three web pages, chosen by the "type" intent extra, in a WebView created at
 * runtime. initView finds the container and the title view; initData2 then sets the title and
 * pageUrl from the type and calls setupWebView. That method creates the WebView, adds it to the
 * container, configures it, and installs a client that swaps a failed main-frame load for a
 * bundled no-network page before loading pageUrl. onDestroy detaches and destroys the WebView.
 */
package com.weldezo.anchor.ui.person;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.util.StatusBarUtils;

import com.luck.picture.lib.R;

@SuppressLint("NonConstantResourceId")
@PageConfig(contentViewId = R.layout.activity_webview_privacy, toolbarTitle = R.string.text_setting_about_privacypolicy, toolbarIndicator = R.drawable.ic_round_back)
public class WebViewPrivacyActivity extends ToolbarActivity {

    public TextView titleView;
    public FrameLayout contentContainer;
    public WebView webView;
    /**
     * Set only in initData2, which assigns it before setupWebView reads it.
     */
    public String pageUrl;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        contentContainer = findViewById(R.id.web_view_container);
        titleView = findViewById(R.id.toolbar_title);
    }

    @Override
    public void loadData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // The WebView is built on the application context and added to the container here rather
        // than in the layout; onDestroy removes it again.
        webView = new WebView(getApplicationContext());
        contentContainer.addView(webView);

        //WebSettings 主要是针对WebView进行初始化的配置
        WebSettings webSetting = webView.getSettings();
        // JavaScript is enabled, and the next setting lets scripts open windows without a user
        // gesture.
        webSetting.setJavaScriptEnabled(true);
        // 设置js可以直接打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // NORMAL leaves page layout as the page defines it, with no column narrowing.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 缩放至屏幕的大小, 设置此属性，页面的大小随着界面的缩放而改变
        webSetting.setUseWideViewPort(true);
        // 不允许访问文件数据（assets 中的页面仍可加载）
        webSetting.setAllowFileAccess(false);
        // 关闭内置缩放控件
        webSetting.setBuiltInZoomControls(false);
        // 缩小内容以适应屏幕宽度
        webSetting.setLoadWithOverviewMode(true);
        // 告诉 WebView 启用图片加载
        webSetting.setLoadsImagesAutomatically(true);

        // 设置应用缓存
        webSetting.setAppCacheEnabled(true);

        // The application cache lives in the app's cache directory.
        webSetting.setAppCachePath(this.getApplication().getCacheDir().getAbsolutePath());
        // LOAD_DEFAULT uses cached pages as allowed by their HTTP headers and fetches from the
        // network otherwise.
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 启用DOM Storage
        webSetting.setDomStorageEnabled(true);

        // The mixed-content setting takes effect only on API 21 and later, so it is guarded by
        // version.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  //https页面中不加载http内容
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            // The older error callback loads the bundled page without checking which request
            // failed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/no-network.html");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer callback also reports failed sub-resources, so only a main-frame
                // failure replaces the page; a missing image leaves it in place.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/no-network.html");
                }
                super.onReceivedError(view, request, error);
            }
        });

        webView.loadUrl(pageUrl);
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
    public void initData2(Bundle extras) {
        // Each matched type sets both the toolbar title and the page address.
        String type = getIntent().getStringExtra("type");
        switch (type) {
            case "privacypolicy":
                titleView.setText(getString(R.string.text_setting_about_privacypolicy));
                pageUrl =  "https://web.appsite.example/home/yszc.html";
                break;
            case "cancelaccount":
                titleView.setText(getString(R.string.text_cancelaccount));
                pageUrl = "https://web.appsite.example/home/zhzx.html";
                break;
            case "termsservice":
                titleView.setText(getString(R.string.text_setting_about_termservice));
                pageUrl = "https://web.appsite.example/home/fwtk.html";
                break;
        }
        // Runs after the switch so that pageUrl is already set when the WebView loads it.
        setupWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from the container before it is destroyed, and the field is
        // nulled so a second pass skips this block. All of this happens before super.onDestroy.
        if (webView != null) {
            contentContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
