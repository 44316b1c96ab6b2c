/*
 * Runnable that, when run, logs and registers a new CloudFixExceptionFilter as an exception
 * handler agent on the launcher's micro application context.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class ExceptionFilterValve implements Runnable {
    @Override
    public void run() {
        TraceLogger.d("DynamicRelease", "Register CloudFix Exception Filter.");
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerExceptionHandlerAgent(new CloudFixExceptionFilter());
    }
}
