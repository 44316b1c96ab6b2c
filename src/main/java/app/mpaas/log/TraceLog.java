package app.mpaas.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLog {

    /**
     * Static wrappers that pass the tag and message straight to the mPaaS trace logger.
     */
    public static void info(String evendId, String logMessage) {
        LoggerFactory.getTraceLogger().info(evendId, logMessage);
    }

    public static void error(String evendId, String logMessage, Throwable ex) {
        LoggerFactory.getTraceLogger().error(evendId, logMessage, ex);
    }
}
