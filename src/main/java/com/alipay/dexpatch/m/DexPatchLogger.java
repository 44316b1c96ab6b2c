/*
 * Sends every message to android.util.Log at info level with a "DexP." tag prefix, whatever its
 * level. Until noteLoggerInited runs, messages are also queued, keeping the newest 1000. After
 * that, queued and new messages are forwarded to the object given to setLogger, by calling its
 * verbose, debug, info, warn or error method with a tag and a message. All logging runs under the
 * class lock.
 */
package com.alipay.dexpatch.m;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs to android.util.Log and forwards to a logger object set at runtime, called via reflection.
 */
public class DexPatchLogger {

    private static final List<LogInfo> pendingLogs = Collections.synchronizedList(new ArrayList<LogInfo>());
    /**
     * Each index matches a level number used by the public methods, from 0 for verbose to 4 for
     * error; levelMethods holds the resolved method at the same index.
     */
    private static final String[] levelNames = new String[] { "verbose", "debug", "info", "warn", "error" };
    private static final Method[] levelMethods = new Method[5];
    private static Object logger;
    /**
     * Stays false, so the methods are looked up again on each call, until a non-null logger that
     * is not the named null-logger class is seen.
     */
    private static boolean loggerResolved;
    private static boolean initialized;

    public static void setLogger(Object customerLogger) {
        if (customerLogger != null) {
            // A null argument is ignored, so any earlier logger is kept.
            logger = customerLogger;
        }
    }

    public static int verbose(String tag, String message) {
        return log(0, tag, message);
    }

    public static int debug(String tag, String message) {
        return log(1, tag, message);
    }

    public static int info(String tag, String message) {
        return log(2, tag, message);
    }

    public static int warn(String tag, String message) {
        return log(3, tag, message);
    }

    public static int warn(String tag, Throwable throwable) {
        return log(3, tag, getStackTraceString(throwable));
    }

    public static int error(String tag, String message) {
        return log(4, tag, message);
    }

    public static int error(String tag, Throwable throwable) {
        return log(4, tag, getStackTraceString(throwable));
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public synchronized static void noteLoggerInited() {
        initialized = true;

        // initialized is set first, so each replayed entry goes to the logger instead of back into
        // this queue.
        for (LogInfo logInfo : pendingLogs) {
            log(logInfo.level, logInfo.tag, logInfo.msg);
        }

        pendingLogs.clear();
    }

    private synchronized static int log(int level, String tag, String message) {

        Log.i("DexP." + tag, message);

        // no platform logger
        if (!initialized) {
            LogInfo logInfo = new LogInfo();
            logInfo.level = level;
            logInfo.tag = tag;
            logInfo.msg = message;

            pendingLogs.add(logInfo);
            // Caps the queue at 1000 entries by dropping the oldest.
            if (pendingLogs.size() > 1000) {
                pendingLogs.remove(0);
            }

            return 0;
        }

        // init tracelogger
        if (!loggerResolved) {
            try {
                Class clz = logger.getClass();
                for (int i = 0; i <= 4; ++i) {
                    // Only public methods taking (String, String) are found; the first failed
                    // lookup stops the loop, leaving the remaining slots unresolved, and the error
                    // is ignored.
                    levelMethods[i] = clz.getMethod(levelNames[i], String.class, String.class);
                    levelMethods[i].setAccessible(true);
                }
            } catch (Throwable e) {

            }

            if (logger != null && !"com.alipay.mobile.common.logging.api.LoggerFactory$NullTraceLogger".equals(logger.getClass().getName())) {
                loggerResolved = true;
            }
        }

        // Stays -1 when no logger is set or the call fails, for example when the slot for this
        // level is null; delivered and queued messages return 0.
        int result = -1;
        if (null != logger) {
            try {
                levelMethods[level].invoke(logger, "DexP." + tag, message);
                result = 0;
            } catch (Throwable e) {

            }
        }

        return result;
    }

    static class LogInfo {
        int level;
        String tag;
        String msg;
    }

}
