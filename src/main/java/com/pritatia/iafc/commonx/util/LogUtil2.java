/*
 * Sends info messages to the mpaasapi LogUtil2.printInfo, and errors, with their Throwable, to the
 * mPaaS trace logger.
 */
package com.pritatia.iafc.commonx.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 日志工具类，通过 mPaaS 框架的日志接口输出日志
 */
public final class LogUtil2 {

    private static int timeoutMs = 1000 * 2;

    public static void info(String tag, String msg)
    {
        com.pritatia.iafc.mpaasapi.log.LogUtil2.printInfo(tag, msg);
    }

    public static void error(String tag,String msg,Throwable e)
    {
        LoggerFactory.getTraceLogger().error(tag,msg,e);
    }
}
