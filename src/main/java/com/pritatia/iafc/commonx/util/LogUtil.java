/*
 * Static shorthands over android.util.Log. log, i and info write at info level, d and debug write
 * at debug level, and logError, e and the three-argument log write at error level.
 */
package com.pritatia.iafc.commonx.util;

import android.util.Log;

/**
 * 日志工具类
 */
public final class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log; every
        // method here does the same.
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
