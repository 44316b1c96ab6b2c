/*
 * Static logging front end: each level method prefixes the tag, then either forwards the call to
 * an installed LogDelegate or falls back to android.util.Log. The delegate, when set, receives
 * every call regardless of logLevel. The fallback writes only when logLevel is at or below the
 * call's level, and the static initializer sets logLevel to 10, so by default nothing reaches the
 * local log. All state is static and shared by every caller.
 */
package com.webank.mbank.wecamera.log;

import android.util.Log;

public final class CameraLog {
    /**
     * When non-null, every log call goes here instead of android.util.Log, and logLevel is not
     * consulted.
     */
    private static LogDelegate logDelegate;

    public static void setLogDelegate(LogDelegate logDelegate) {
        CameraLog.logDelegate = logDelegate;
    }

    public static void debug(String tag, String msg, Object... args) {
        String tag1 = getTag(tag);
        if (logDelegate != null) {
            logDelegate.dispatch(Log.DEBUG, tag1, null, msg, args);
        } else if (logLevel <= Log.DEBUG) {
            // Formats only when arguments exist, so a message containing a literal '%' and no args
            // prints unchanged.
            if (args.length > 0) Log.d(tag1, String.format(msg, args), null);
            else Log.d(tag1, msg, null);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        String tag1 = getTag(tag);
        if (logDelegate != null) {
            logDelegate.dispatch(Log.INFO, tag1, null, msg, args);
        } else if (logLevel <= Log.INFO) {
            if (args.length > 0) Log.i(tag1, String.format(msg, args), null);
            else Log.i(tag1, msg, null);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        String tag1 = getTag(tag);
        if (logDelegate != null) {
            logDelegate.dispatch(Log.WARN, tag1, null, msg, args);
        } else if (logLevel <= Log.WARN) {
            Log.w(tag1, msg, null);
        }
    }

    public static void error(String tag, Throwable throwable, String msg, Object... args) {
        String tag1 = getTag(tag);
        if (logDelegate != null) {
            logDelegate.dispatch(Log.ERROR, tag1, throwable, msg, args);
        } else if (logLevel <= Log.ERROR) {
            if (args.length > 0) Log.e(tag1, String.format(msg, args), throwable);
            else Log.e(tag1, msg, throwable);
        }
    }

    /**
     * A null tag gives "WeCamera"; "Preview" gives "WeCamera-Preview".
     */
    private static String getTag(String tag) {
        return tag == null ? "WeCamera" : "WeCamera-" + tag;
    }

    public interface LogMarker {
    }

    public abstract static class LogDelegate {

        public abstract void verbose(String tag, Throwable throwable, String msg, Object... args);

        public abstract void debug(String tag, Throwable throwable, String msg, Object... args);

        public abstract void info(String tag, Throwable throwable, String msg, Object... args);

        public abstract void warn(String tag, Throwable throwable, String msg, Object... args);

        public abstract void error(String tag, Throwable throwable, String msg, Object... args);

        /**
         * Maps an android.util.Log level constant to the matching abstract method; any other
         * value, such as Log.ASSERT, is dropped silently.
         */
        public final void dispatch(int level, String tag, Throwable throwable, String msg,
                                   Object... args) {
            switch (level) {
                case Log.VERBOSE:
                    verbose(tag, throwable, msg, args);
                    break;
                case Log.DEBUG:
                    debug(tag, throwable, msg, args);
                    break;
                case Log.INFO:
                    info(tag, throwable, msg, args);
                    break;
                case Log.WARN:
                    warn(tag, throwable, msg, args);
                    break;
                case Log.ERROR:
                    error(tag, throwable, msg, args);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The static block below runs after this initializer and raises the threshold to 10, above
     * Log.ERROR (6), so with no delegate nothing is written locally.
     */
    private static int logLevel = Log.ERROR;
    private static LogMarker defaultMarker = new DefaultLogMarker();
    private static PrivateToken placeholder = new PrivateToken();

    static {
        // 高于所有日志级别，默认不输出本地日志
        logLevel = 10;
    }


    /**
     * The private constructor means only CameraLog can create instances.
     */
    public static final class PrivateToken {
        private PrivateToken() {
        }
    }
}
