// Stand-in for Quinox's TraceLogger (not served): framework diagnostics through mPaaS logging's trace logger.
package com.alipay.mobile.quinox.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLogger {
    public static void v(String tag, String msg) {
        LoggerFactory.getTraceLogger().verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    public static void d(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().debug(tag, android.util.Log.getStackTraceString(tr));
    }

    public static void d(String tag, String msg, Throwable tr) {
        LoggerFactory.getTraceLogger().debug(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    public static void i(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().info(tag, android.util.Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg, Throwable tr) {
        LoggerFactory.getTraceLogger().info(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().warn(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LoggerFactory.getTraceLogger().warn(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().error(tag, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LoggerFactory.getTraceLogger().error(tag, msg, tr);
    }
}
