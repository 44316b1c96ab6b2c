/*
 * Throttles incoming broadcasts so that at most one per configured gap is forwarded to the manager
 * as event 2 along with the intent's action. The gap is measured with elapsedRealtime between
 * accepted broadcasts, and skipped ones are only logged.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class HealthCheckReceiver extends BroadcastReceiver {
    private AppHealthMonitorManager manager;
    /**
     * Starting at 0 lets the first broadcast through whenever elapsedRealtime has already passed
     * the gap.
     */
    private long lastCheckTime = 0;

    public HealthCheckReceiver(AppHealthMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        try {
            // elapsedRealtime keeps counting during deep sleep, so time spent asleep counts toward
            // the gap.
            long curClockTime = SystemClock.elapsedRealtime();
            // Skip ticks that arrive within the configured gap
            if (curClockTime - lastCheckTime < manager.getConfigure().healthTickTimeGap) {
                LoggerFactory.getTraceLogger().info("HealthCheckReceiver",
                    "Receive tick but in time gap( " + (curClockTime - lastCheckTime) + " < "
                    + manager.getConfigure().healthTickTimeGap + " ), just skip. action: "
                    + intent.getAction());
                return;
            }

            // The timestamp is updated before tracking, so a broadcast that fails to track still
            // starts a new gap.
            lastCheckTime = curClockTime;

            manager.trackEventByBroadcast(2,
                intent.getAction());
            LoggerFactory.getTraceLogger().info("HealthCheckReceiver",
                "receive action on health check receiver and process it.");
        } catch (Throwable e) {
            // Errors are logged and not rethrown, so a failure never escapes onReceive.
            LoggerFactory.getTraceLogger().error("HealthCheckReceiver", "onReceive error", e);
        }
    }
}
