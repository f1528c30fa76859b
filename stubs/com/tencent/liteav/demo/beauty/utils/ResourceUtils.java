/*
 * Stand-in for the LiteAV beauty module's ResourceUtils: getResources() gives the running
 * application's Resources (taken from ActivityThread).
 */
package com.tencent.liteav.demo.beauty.utils;

import android.app.ActivityThread;
import android.content.res.Resources;

public class ResourceUtils {
    public static Resources getResources() {
        return ActivityThread.currentApplication().getResources();
    }
}
