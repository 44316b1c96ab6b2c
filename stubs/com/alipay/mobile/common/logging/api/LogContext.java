// Stand-in for mPaaS logging's LogContext interface (not served): the log store (append, flush to files,
// upload) and the client parameters written into every record.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.encrypt.LogEncryptClient;
import com.alipay.mobile.common.logging.api.interceptor.ToolsUploadInterceptor;
import com.alipay.mobile.common.logging.api.interceptor.TraceLoggerInterceptor;

public interface LogContext {
    Context getApplicationContext();

    void appendLogEvent(LogEvent event);

    void flush(boolean sync);

    void flush(String category, boolean sync);

    void flush(String category, boolean sync, Bundle extras);

    void uploadAfterSync(String category);

    void uploadAfterSync(String category, String uploadUrl, Bundle extras);

    void notifyClientEvent(String event, Object param);

    void traceNativeCrash(String filePath, String callStack, boolean isBoot);

    void setupExceptionHandler(UncaughtExceptionCallback callback);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getUserId();

    void setUserId(String userId);

    String getClientId();

    String getChannelId();

    void setChannelId(String channelId);

    String getProductId();

    String getProductVersion();

    String getReleaseType();

    String getReleaseCode();

    String getProductABI();

    String getMpaasBaseline();

    String getMpaasMode();

    String getHotpatchVersion();

    String getBundleVersion();

    String getBirdNestVersion();

    void putContextParam(String key, String value);

    String getContextParam(String key);

    void putLocalParam(String key, String value);

    String getStorageParam(String key);

    void putBizExternParams(String key, String value);

    boolean isPrintTraceLogRelease();

    boolean isTrafficMonitorEnabled();

    boolean isAutoReportClientLaunch();

    int runningBit();

    void setLogEncryptClient(LogEncryptClient client);

    void setLogNeedEncrypt(String state);

    void setLogCustomerControl(LogCustomerControl control);

    TraceLoggerInterceptor getTraceLoggerInterceptor();

    void setTraceLoggerInterceptor(TraceLoggerInterceptor interceptor);

    void setToolsUploadInterceptor(ToolsUploadInterceptor interceptor);
}
