/*
 * Lazily created singleton that owns the HttpClient used to send reports. It is configured once
 * with 14-second timeouts, request logging through ReportClientLogger and a base URL from a system
 * property with a built-in default.
 */
package com.webank.facelight.analytics;

import com.webank.mbank.http.HttpClient;
import com.webank.mbank.http.HttpLoggingInterceptor;

/**
 * 数据上报接口调用封装类
 */
public class ReportClient {

    private static ReportClient instance = null;
    HttpClient httpClient;

    private ReportClient() {
        httpClient = new HttpClient();
        // Debug mode is read only here, so toggling AnalyticsSwitch afterwards does not change
        // logging of the existing instance.
        int logLevel = AnalyticsSwitch.isDebugMode() ? HttpLoggingInterceptor.LogLevel.BODY : HttpLoggingInterceptor.LogLevel.NONE;
        httpClient.getClientConfig().setTimeouts(14L, 14L, 14L)
                .setLogging(logLevel, false, new ReportClientLogger(this)).setBaseUrl(System.getProperty("webank.trace.url", "https://trace.example/rcrm-codcs/mob-data-collect"));
    }

    public static ReportClient getInstance() {
        if (instance == null) {
            synchronized (ReportClient.class) {
                if (instance == null)
                    instance = new ReportClient();
            }
        }
        return instance;
    }


}
