// Stand-in for mPaaS logging's UncaughtExceptionCallback (not served): adds information to a crash record.
package com.alipay.mobile.common.logging.api;

public interface UncaughtExceptionCallback {
    String getExternalExceptionInfo(Thread thread, Throwable throwable);
}
