// Stand-in for mPaaS transport's LogCatUtil (not served): its log lines go to the mPaaS trace logger.
package com.alipay.mobile.common.transport.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LogCatUtil {
    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(tag, msg);
    }

    public static void warn(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().warn(tag, tr);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        LoggerFactory.getTraceLogger().error(tag, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LoggerFactory.getTraceLogger().error(tag, msg, tr);
    }
}
