/*
 * Settings screen whose rows open other activities, check for an app update, or log the user out
 * after a confirmation dialog. initView finds the views and creates and initializes an
 * AnchorPresenter, and initListener, which needs those views, sends every click to onClick.
 * initData2 asks the presenter for a version check and registers versionCallback, which keeps the
 * result in latestVersion and shows updateBadge when the server's versionCode is higher than the
 * installed one. onClick then uses that badge's visibility to choose between starting the update
 * flow and a toast saying the app is current.
 */
package com.weldezo.anchor.ui.person;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.VersionView;
import app.update.ui.AppUpdateManager;
import app.util.AppSession;
import app.util.DateUtils;
import app.util.StatusBarUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.weldezo.anchor.bean.KxVersionUploadBean;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;

@SuppressLint("NonConstantResourceId")
@PageConfig(contentViewId = R.layout.activity_setting, toolbarTitle = R.string.text_setting, toolbarIndicator = R.drawable.ic_round_back)
public class SettingActivity extends ToolbarActivity implements View.OnClickListener {

    public View versionItem;
    public View changePasswordItem;
    public View changePhoneItem;
    public View cancelAccountItem;
    public View aboutItem;
    public QMUIRoundButton logoutButton;
    public AnchorPresenter presenter;
    public ImageView updateBadge;
    /**
     * Last non-null version result; until one arrives, tapping the version row with the badge
     * visible does nothing.
     */
    public KxVersionUploadBean latestVersion;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Each call does one of two things: it asks for storage permission with request code 102, or,
     * once that is granted, it shows the optional-update dialog for this version. The permission
     * request itself shows no dialog.
     */
    public final void downloadUpdate(KxVersionUploadBean update) {
        // 未授予存储权限时先申请权限
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else {
            new AppUpdateManager(SettingActivity.this).showOptionalUpdateDialog(update);
        }
    }

    public final void showLogoutDialog() {
        // The dialog is built on the activity AppSession reports as current, not on this instance.
        new QMUIDialog.MessageDialogBuilder(AppSession.getInstance().getCurrentActivity())
                .setMessage("是否要退出登录")
                .setSkinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(AppSession.getInstance().getCurrentActivity()))
                .addAction(R.string.pickerview_cancel, new QMUIDialogAction.ActionListener() {

                    @Override
                    public void onClick(QMUIDialog dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .addAction(0, R.string.pickerview_submit, 2, new QMUIDialogAction.ActionListener() {

                    // The confirm action runs logout() first and only then closes the dialog.
                    @Override
                    public void onClick(QMUIDialog dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }

                })
                .create(R.style.DialogTheme2)
                .show();
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {
        aboutItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        changePasswordItem.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
        cancelAccountItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);

        changePasswordItem = findViewById(R.id.change_password_item);
        changePhoneItem = findViewById(R.id.change_phone_item);
        cancelAccountItem = findViewById(R.id.cancel_account_item);
        aboutItem = findViewById(R.id.about_item);
        versionItem = findViewById(R.id.version_item);

        logoutButton = findViewById(R.id.logout_button);
        updateBadge = findViewById(R.id.version_badge);

        // The presenter is created here, so initData2 and onDestroy rely on initView having run
        // first.
        presenter = new AnchorPresenter(this);
        presenter.initialize();

        // Makes the logout button fade while pressed.
        logoutButton.setChangeAlphaWhenPress(true);

    }

    @Override
    public void loadData() {

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // A click goes on only when DateUtils.isClickAllowed() returns true; otherwise it is
        // dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        // Only cases that break reach startActivity; the version row, logout and unknown ids
        // return early, so a null intent is never started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.about_item:
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.version_item:
                // A visible badge means versionCallback saw a newer server version, so the row
                // starts the update; otherwise it only shows a toast.
                if (updateBadge.getVisibility() == View.VISIBLE) {
                    if (latestVersion != null) {
                        downloadUpdate(latestVersion);
                    }
                } else {
                    Toast.makeText(this, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.change_password_item:
                intent = new Intent(this, ChangePasswordActivity.class);
                break;
            case R.id.change_phone_item:
                intent = new Intent(this, ChangePhoneVerifyActivity.class);
                break;
            case R.id.cancel_account_item:
                intent = new Intent(this, CancelAccountActivity.class);
                break;
            case R.id.logout_button:
                showLogoutDialog();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter.cancelRequests runs after super.onDestroy.
        presenter.cancelRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // Asks the presenter for the version check; its result reaches versionCallback, the view
        // registered on the next line.
        presenter.checkVersion(1);
        presenter.setVersionView(versionCallback);
    }

    public final VersionView versionCallback = new VersionView() {
        @Override
        public void onVersionLoaded(KxVersionUploadBean version) {
            // A null result leaves both latestVersion and the badge unchanged.
            if (version != null) {
                latestVersion = version;
                // With a server versionCode of 12 and an installed one of 11 the badge shows; with
                // 11 or 10 it is set INVISIBLE, which keeps its layout space.
                if (version.getData().getVersionCode() > DateUtils.getVersionCode(SettingActivity.this)) {
                    updateBadge.setVisibility(View.VISIBLE);
                } else {
                    updateBadge.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Errors are ignored, so the badge keeps whatever state it had and latestVersion stays as
        // it was.
        @Override
        public void onError(String msg) {

        }
    };
}
