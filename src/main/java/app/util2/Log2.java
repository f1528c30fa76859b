/*
 * Forwards log calls to a replaceable static sink and drops them while none is set; each level
 * calls the matching sink method with the tag, message and arguments unchanged.
 */
package app.util2;

public class Log2 {
    public interface LogSink {
        void verbose(String tag, String message, Object... args);

        void debug(String tag, String message, Object... args);

        void info(String tag, String message, Object... args);

        void warn(String tag, String message, Object... args);

        void error(String tag, Throwable t, String message, Object... args);
    }

    /**
     * Null by default, which makes all five methods do nothing; assign a LogSink to start
     * receiving messages.
     */
    public static LogSink delegate;

    public static void verbose(String tag, String message, Object... args) {
        // Read once into a local, so a concurrent reset to null between the check and the call
        // cannot cause a NullPointerException.
        LogSink sink = delegate;
        if (sink != null) {
            sink.verbose(tag, message, args);
        }
    }

    public static void debug(String tag, String message, Object... args) {
        LogSink sink = delegate;
        if (sink != null) {
            sink.debug(tag, message, args);
        }
    }

    public static void info(String tag, String message, Object... args) {
        LogSink sink = delegate;
        if (sink != null) {
            sink.info(tag, message, args);
        }
    }

    public static void warn(String tag, String message, Object... args) {
        LogSink sink = delegate;
        if (sink != null) {
            sink.warn(tag, message, args);
        }
    }

    public static void error(String tag, Throwable t, String message, Object... args) {
        LogSink sink = delegate;
        if (sink != null) {
            sink.error(tag, t, message, args);
        }
    }
}
