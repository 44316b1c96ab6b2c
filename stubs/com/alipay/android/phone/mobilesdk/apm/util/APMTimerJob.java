// Stand-in for the mPaaS APM SDK's APMTimerJob (not served): a job that APMTimer runs once or periodically.
package com.alipay.android.phone.mobilesdk.apm.util;

public abstract class APMTimerJob {
    /** Called on the timer thread; runs runJob unless a job overrides it. */
    protected void execute() {
        runJob();
    }

    protected void runJob() {
    }
}
