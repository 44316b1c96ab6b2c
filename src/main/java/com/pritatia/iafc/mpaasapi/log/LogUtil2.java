/*
 * Static helper that writes one info line, under the given tag, to the mPaaS trace logger.
 */
package com.pritatia.iafc.mpaasapi.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 *  日志记录
 */
public final class LogUtil2 {
    public static void printInfo(String tag, String string) {
        LoggerFactory.getTraceLogger().info(tag, string);
    }
}
