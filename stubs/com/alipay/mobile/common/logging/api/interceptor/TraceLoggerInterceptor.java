// Stand-in for mPaaS logging's TraceLoggerInterceptor (not served): append type 4 stops trace records.
package com.alipay.mobile.common.logging.api.interceptor;

public interface TraceLoggerInterceptor {
    int getAppendType();

    void firstFlush();
}
