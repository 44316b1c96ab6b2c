// Stand-in for mPaaS logging's ThrowableListener (not served): counts the stack traces the trace logger sees.
package com.alipay.mobile.common.logging.util.crash;

import java.util.concurrent.atomic.AtomicInteger;

public class ThrowableListener {
    private static final AtomicInteger sCount = new AtomicInteger();

    public static void processThrowable(String stackTrace) {
        if (stackTrace != null && !stackTrace.isEmpty()) {
            sCount.incrementAndGet();
        }
    }
}
