package app.bluetooth.util;

/**
 * Short-named log calls, passed on to {@link Logger} (logcat, or the file log when that is on).
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg, null);
    }
}
