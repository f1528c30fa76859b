package com.weldezo.anchor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.bean.AppLoginBody;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.bean.TokenInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.interceptor.ApiClient;
import c.j.a.k.f.d.RepositoryProvider;
import app.net.interceptor.ApiService;
import app.util.DateUtils;
import backend.BackendServer;

/**
 * Runs each test against a fresh replacement backend on loopback, with the app pointed at it.
 */
public abstract class BackendTestBase {
    protected BackendServer backend;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start();
        System.setProperty("anchor.baseUrl", backend.baseUrl());
        ApiClient.instance = null;
        RepositoryProvider.getInstance().repository = null;
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> screen : screens) screen.destroy();
        backend.stop();
        System.clearProperty("anchor.baseUrl");
        ApiClient.instance = null;
    }

    protected ApiService api() {
        return ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService();
    }

    /** Leaves a new patient signed in as the sign-in screen does: token and profile stored. */
    protected KxUserInfo signInPatient(String phone, String pwd) {
        backend.addPatient(phone, pwd);
        AppLoginBody body = new AppLoginBody();
        body.setPhone(phone);
        body.setPwd(pwd);
        TokenInfo token = api().login(body).toBlocking().single().getData();
        MMKV.defaultMMKV().encode("kv_token_info", token);
        BaseResponse<KxUserInfo> info = api().getUserInfo().toBlocking().single();
        MMKV.defaultMMKV().encode("kv_kx_user_info", info.getData());
        return info.getData();
    }

    /** Leaves the anchor signed in as AnchorLoginActivity does: token stored. */
    protected TokenInfo signInAnchor() {
        AppLoginBody body = new AppLoginBody();
        body.setPhone(BackendServer.ANCHOR_PHONE);
        body.setPwd(BackendServer.ANCHOR_PWD);
        TokenInfo token = api().mgrLogin(body).toBlocking().single().getData();
        MMKV.defaultMMKV().encode("kv_anchor_token_info", token);
        return token;
    }

    /** Starts the screen with the intent's extras; it is destroyed (leaving the event bus) after the test. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        screens.add(controller);
        return controller.setup().get();
    }

    /** Runs the main looper, letting background requests answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a person would, past DateUtils.isClickAllowed()'s 500 ms gate. */
    public static void click(View view) {
        DateUtils.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view under root whose text is the given one (a dialog's button, a tab). */
    public static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            click(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Clicks the view with this text in the latest dialog. */
    public static void clickInLatestDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the date field and picks the date in the date picker it opens. */
    public static void pickDate(View field, Calendar date) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A time as the backend takes it (yyyy-MM-dd HH:mm:ss). */
    public static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The class name of the next activity that the given one started (taken off the queue). */
    public static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The activity that the given one started last, or null. */
    public static Intent startedBy(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
