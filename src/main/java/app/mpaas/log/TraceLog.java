/*
 * Static shortcuts that pass a tag and message, plus an exception for errors, to the trace logger
 * from LoggerFactory.
 */
package app.mpaas.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLog {

    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    public static void error(String tag, String msg, Throwable ex) {
        LoggerFactory.getTraceLogger().error(tag, msg, ex);
    }
}
