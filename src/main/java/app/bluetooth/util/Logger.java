/*
 * Static logging front end that filters by a minimum level and then writes each message either to
 * FileLogger or to android.util.Log. Every method checks isLoggable first. isFileLogEnabled then
 * picks the output on each call, so setting context or granting storage permissions switches the
 * output at runtime. On Android M and later, callers must set context before file logging can
 * happen.
 */
package app.bluetooth.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class Logger {

    /**
     * The Log priority constants rise from VERBOSE to ERROR, so this default lets everything
     * through. Setting it to Log.WARN would drop debug and info calls, because isLoggable(DEBUG)
     * compares DEBUG >= WARN.
     */
    public static int level = Log.VERBOSE;
    public static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static context shared by every caller. It stays null until assigned, which keeps logs off
     * the file on Android M and later.
     */
    public static Context context;

    public static void debug(String tag, String msg) {
        if (!isLoggable(Log.DEBUG)) return;
        if (isFileLogEnabled()) {
            FileLogger.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (!isLoggable(Log.ERROR)) return;
        if (isFileLogEnabled()) {
            FileLogger.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, Throwable throwable) {
        if (!isLoggable(Log.ERROR)) return;
        if (isFileLogEnabled()) {
            FileLogger.errorWithThrowable(tag, throwable);
        } else {
            // The throwable is turned into text first, because this Log.e overload takes only a
            // message.
            Log.e(tag, getStackTrace(throwable));
        }
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    // from Android M on, file logging needs a context and granted storage permissions
    @TargetApi(23)
    public static boolean isFileLogEnabled() {
        // Below Android M this returns true without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context == null || PermissionUtils.hasDeniedPermission(context, storagePermissions))) {
            return false;
        }
        return true;
    }

    public static void info(String tag, String msg) {
        if (!isLoggable(Log.INFO)) return;
        if (isFileLogEnabled()) {
            FileLogger.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * Returns true when the priority is at or above the level.
     */
    public static boolean isLoggable(int l) {
        return l >= level;
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        if (!isLoggable(Log.WARN)) return;
        if (isFileLogEnabled()) {
            FileLogger.warn(tag, msg, throwable);
        } else {
            Log.w(tag, msg, throwable);
        }
    }

}
