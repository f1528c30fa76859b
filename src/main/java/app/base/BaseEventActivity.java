/*
 * Base activity that adds itself to AppSession in onCreate and removes itself in onDestroy. When a
 * subclass returns true from isEventBusEnabled, it registers with EventBus in onStart and
 * unregisters in onDestroy, so it stays subscribed while stopped. A CodeWrapper event with code 1
 * clears the stored user id, stops MyMQTTService and shows a dialog whose button calls logout;
 * other events go to onOtherEvent. It also clears stored tokens through MMKV, manages a reusable
 * loading dialog, sends missing permissions to PermissionsActivity, and passes keyboard calls to
 * KeyboardUtils.
 */
package app.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.bluetooth.util.PermissionUtils;
import app.keyboard.KeyboardHost;
import app.keyboard.KeyboardUtils;
import app.common.CodeWrapper;
import app.util.AppSession;
import app.dialog.LoadingDialog;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;
import com.weldezo.anchor.service.MyMQTTService;
import com.weldezo.anchor.ui.login.LoginActivity;
import com.weldezo.anchor.ui.person.bluetooth.widget.PermissionsActivity;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEventActivity extends androidx.appcompat.app.AppCompatActivity implements KeyboardHost {

    /**
     * Set to this in onCreate; showLoading uses it as the dialog context, so calling showLoading
     * before onCreate hands LoadingDialog a null context.
     */
    public Context activity;
    /**
     * Overwritten in onCreate with the runtime class's simple name, so a subclass named
     * MainActivity gets "MainActivity".
     */
    public String tagName = "BaseEventActivity";
    /**
     * Created on the first showLoading and reused after that; dismissLoading checks it for null,
     * so it can be called before any dialog exists.
     */
    public LoadingDialog loadingDialog = null;


    /**
     * getCurrentFocus may return null when nothing has focus, and KeyboardUtils then returns
     * without doing anything.
     */
    private void onRootClick(View view) {
        hideKeyboard(getCurrentFocus());
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean ensurePermissions(String[] requestPermissions, boolean bDirect) {
        // Runtime permissions exist only from API 23, so older devices, a null array and an empty
        // array all skip the check and return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestPermissions != null && requestPermissions.length != 0) {
            boolean bHasDenied = PermissionUtils.hasDeniedPermission(getApplicationContext(), requestPermissions);
            if (bHasDenied) {
                // 无权限，进入一个中间权限界面
                startPermissionActivity(requestPermissions);
                // False tells the caller that permissions are still missing; PermissionsActivity
                // was started for result with request code 1002.
                return false;
            }
        }
        // 有权限
        return true;
    }

    /**
     * Each record is decoded, given an empty token and encoded again, so its other fields are
     * kept; a missing record is replaced by a new TokenInfo, so both keys hold a record with an
     * empty token afterwards.
     */
    public final void clearTokenInfo() {
        TokenInfo kxTokenInfo =
                MMKV.defaultMMKV().decodeParcelable("kv_token_info", TokenInfo.class);
        if (kxTokenInfo == null) {
            kxTokenInfo = new TokenInfo();
        }
        kxTokenInfo.setToken("");
        MMKV.defaultMMKV().encode("kv_token_info", kxTokenInfo);

        TokenInfo anchorTokenInfo =
                MMKV.defaultMMKV().decodeParcelable("kv_anchor_token_info", TokenInfo.class);
        if (anchorTokenInfo == null) {
            anchorTokenInfo = new TokenInfo();
        }
        anchorTokenInfo.setToken("");
        MMKV.defaultMMKV().encode("kv_anchor_token_info", anchorTokenInfo);
    }

    /**
     * Same read-modify-write as clearTokenInfo, except that it nulls the user id under
     * "kv_kx_user_info".
     */
    public final void clearUserInfo() {
        KxUserInfo userInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        if (userInfo == null) {
            userInfo = new KxUserInfo();
        }
        userInfo.setUserId(null);
        MMKV.defaultMMKV().encode("kv_kx_user_info", userInfo);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard( this, view);
    }

    public ViewGroup getContentRoot() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    public void setupRootClick() {
        if (getContentRoot() != null) {
            getContentRoot().setOnClickListener(view -> onRootClick(view));
        }
    }

    /**
     * By default, return is false, if you want to enable the eventBus, override this method to
     * return true
     *
     * @return 是否启用eventBus,默认为false
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    public void onOtherEvent(CodeWrapper event) {
        // 子类回调处理
    }

    /**
     * Clears the tokens but not the user info, opens LoginActivity with the "logout" extra and
     * finishes every activity tracked by AppSession. The isFinishing check skips a second finish
     * when finishAllActivities has already finished this one.
     */
    public void logout() {
        clearTokenInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        AppSession.getInstance().finishAllActivities();
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppSession.getInstance().addActivity(this);
        tagName = getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getInstance().removeActivity(this);
        // Unregisters only when EventBus is enabled and this instance is actually registered,
        // which matches the guard in onStart.
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because the code 1 path stops a service and shows a dialog. The MQTT
     * service is marked as disconnected by the user before stopService is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(CodeWrapper event) {
        if (event == null) {
            return;
        }
        // code 1: login expired
        if (event.code == 1) {
            clearUserInfo();
            MyMQTTService.markDisconnectedByUser();
            stopService(new Intent(getApplicationContext(), MyMQTTService.class));
            showExpiredDialog();
        } else {
            onOtherEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a second onStart, after onStop, from registering twice.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the dialog on AppSession's current activity rather than on this one, so it appears on
     * whichever activity AppSession reports as current.
     */
    public final void showExpiredDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(AppSession.getInstance().getCurrentActivity());
        builder.setMessage("登录过期，请重新登录");
        builder.setSkinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(AppSession.getInstance().getCurrentActivity()));

        builder.addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int which) {
                // Logout runs before the dismiss, so this activity may already be finishing when
                // the dialog closes.
                logout();
                dialog.dismiss();
            }
        });
        QMUIDialog dialog = builder.create(R.style.DialogTheme2);
        dialog.show();
    }

    /**
     * A loading dialog that is already showing is dismissed and shown again rather than stacked.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    public final void startPermissionActivity(String[] permissionArray) {
        Intent permissionIntent = new Intent(this, PermissionsActivity.class);
        permissionIntent.putExtra("intent_extra_permissions", permissionArray);
        startActivityForResult(permissionIntent, 1002);
    }

    /**
     * Keyboard calls from KeyboardHost are passed to KeyboardUtils with this activity as the host.
     */
    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard( this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard( this, view);
    }
}
