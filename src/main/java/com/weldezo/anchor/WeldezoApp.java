package com.weldezo.anchor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

/**
 * The application: process-wide set-up, and the heart-rate strap's shared state.
 */
public class WeldezoApp extends Application {
    /** Name of the connected heart-rate device. */
    public static String channelName;
    /** Last battery level text of the strap. */
    public static String appKey;
    /** 2 while the strap is connected. */
    public static int counter;
    /** True after the user disconnected the strap, false once a device is picked. */
    public static boolean debugEnabled;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        ToastUtils.init(this);
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
