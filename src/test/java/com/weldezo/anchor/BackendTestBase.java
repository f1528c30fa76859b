package com.weldezo.anchor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RuntimeEnvironment;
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

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start();
        System.setProperty("anchor.baseUrl", backend.baseUrl());
        ApiClient.instance = null;
        RepositoryProvider.getInstance().repository = null;
    }

    @After
    public void stopBackend() {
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

    /** Clicks as a person would, past DateUtils.isRapidClick()'s 500 ms gate. */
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

    /** The activity that the given one started last, or null. */
    public static Intent startedBy(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
