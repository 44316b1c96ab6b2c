// Stand-in for mPaaS logging's ToolsUploadInterceptor (not served): state 2 or more holds uploads back.
package com.alipay.mobile.common.logging.api.interceptor;

public interface ToolsUploadInterceptor {
    int isUplaod();
}
