/*
 * Bridges TimeOuter's timeout callback to ANRMonitor: onTimeout reports a block running from
 * startTime, which ANRMonitor sets at each dispatch start, up to the current time.
 */
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ANRTimeOuter extends TimeOuter {
    private ANRMonitor monitor;

    protected long startTime = 0;

    public ANRTimeOuter(ANRMonitor monitor, long timeoutInterval) {
        super(timeoutInterval);
        this.monitor = monitor;
    }
    
    @Override
    final void onTimeout() {
        LoggerFactory.getTraceLogger().info(LOG_TAG, "timeout");
        if (monitor != null) {
            monitor.notifyBlockEvent(startTime, System.currentTimeMillis());
        }
    }
    
    private static final String LOG_TAG = "ANRMonitor";
}
