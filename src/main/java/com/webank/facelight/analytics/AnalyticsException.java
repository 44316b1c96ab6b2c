/*
 * Checked exception for analytics failures, carrying either no message or a detail message passed
 * to Exception.
 */
package com.webank.facelight.analytics;

/**
 * 自定义埋点异常.
 */
public final class AnalyticsException extends Exception {

    /**
     * 默认构造函数.
     */
    public AnalyticsException() {
        super();
    }

    /**
     * 构造函数.
     *
     * @param detailMessage 异常信息
     */
    public AnalyticsException(final String detailMessage) {
        super(detailMessage);
    }
}
