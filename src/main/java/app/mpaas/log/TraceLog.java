package app.mpaas.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLog {

    /**
     * Static wrappers that pass the tag and message straight to the mPaaS trace logger.
     */
    public static void info2(String evendId, String logMessage) {
        LoggerFactory.getTraceLogger().info(evendId, logMessage);
    }

    public static void error2(String evendId, String logMessage, Throwable ex) {
        LoggerFactory.getTraceLogger().error(evendId, logMessage, ex);
    }
}
