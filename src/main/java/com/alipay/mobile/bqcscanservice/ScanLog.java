/*
 * Static helpers send scan messages to the shared trace logger at debug, info, warn or error
 * level, and prefix the tag with "[Scan]" so this service's entries share one tag prefix.
 */
package com.alipay.mobile.bqcscanservice;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class ScanLog
{
    public static void d(String tag, String msg)
    {
        LoggerFactory.getTraceLogger().debug("[Scan]" + tag, msg);
    }

    public static void i(String tag, String msg)
    {
        LoggerFactory.getTraceLogger().info("[Scan]" + tag, msg);
    }

    public static void w(String tag, String msg)
    {
        LoggerFactory.getTraceLogger().warn("[Scan]" + tag, msg);
    }

    public static void e(String tag, String msg)
    {
        LoggerFactory.getTraceLogger().error("[Scan]" + tag, msg);
    }

    /**
     * This overload logs the throwable along with the message, and it passes the tag without the
     * prefix.
     */
    public static void e(String tag, String msg, Throwable t) {
        LoggerFactory.getTraceLogger().error(tag, msg, t);
    }

}
