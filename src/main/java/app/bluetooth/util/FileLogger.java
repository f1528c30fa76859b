/*
 * Writes app log messages to a private text file, one line per call. The level helpers pick a
 * letter and, for errors and warnings, add a stack trace, then all of them go through write, which
 * opens the file in append mode for each message.
 */
package app.bluetooth.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file sink behind {@link Logger}: appends one line per message to log.txt in the files dir
 * of {@link Logger#context}.
 */
public class FileLogger {

    public static final String FILE_NAME = "log.txt";
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static void debug(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void errorWithThrowable(String tag, Throwable throwable) {
        write("E", tag, Log.getStackTraceString(throwable));
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        write("W", tag, throwable == null ? msg : msg + "\n" + Log.getStackTraceString(throwable));
    }

    /**
     * Synchronized on the class, so lines from several threads don't interleave and the shared
     * SimpleDateFormat, which is not thread-safe, is used by one thread at a time.
     */
    public static synchronized void write(String level, String tag, String msg) {
        File file = new File(Logger.context.getFilesDir(), FILE_NAME);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(TIME_FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("FileLogger", "write " + file, e);
        }
    }
}
