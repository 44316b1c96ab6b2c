/*
 * Thin wrapper that forwards tagged messages to TraceLog, as info for plain messages and as error
 * when a Throwable comes with them.
 */
package app.infosec.util;

import app.mpaas.log.TraceLog;

/**
 * 日志工具类，封装TraceLog
 */
public class LogUtil {

    /**
     * 记录信息日志
     * @param tag 标签
     * @param message 日志消息
     */
    public static void log(String tag, String message) {
        TraceLog.info(tag, message);
    }

    /**
     * 记录错误日志
     * @param tag 标签
     * @param message 日志消息
     * @param throwable 异常
     */
    public static void log(String tag, String message, Throwable throwable) {
        TraceLog.error(tag, message, throwable);
    }
}
