/*
 * Stand-in for PictureSelector's PictureThreadUtils. Here runOnUiThread runs the task at once on the
 * main thread, and from any other thread posts it to the main Looper.
 */
package com.luck.picture.lib.thread;

import android.os.Handler;
import android.os.Looper;

public final class PictureThreadUtils {

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
