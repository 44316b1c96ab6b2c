/*
 * Routes every HTTP logging line from the report client to the debug log under a fixed tag.
 */
package com.webank.facelight.analytics;

import com.webank.mbank.http.HttpLoggingInterceptor;
import com.webank.normal.log.WeLogger;

/**
 * 上报请求的日志输出
 */
final class ReportClientLogger implements HttpLoggingInterceptor.Logger {

    final ReportClient client;

    ReportClientLogger(ReportClient client) {
        this.client = client;
    }

    @Override
    public void log(String message) {
        WeLogger.d("ReportWBAEvents", message);
    }
}
