/*
 * Turns health broadcasts into manager events by action suffix: a tick action dispatches event 2,
 * and a flush action dispatches event 3. Every received intent is logged with its source, and any
 * other action is only logged.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class HealthProcessEventReceiver extends BroadcastReceiver {
    private AppHealthMonitorManager manager;

    public HealthProcessEventReceiver(AppHealthMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        try {
            // The source extra appears only in the log line, with "Unknown" used when it is absent
            // or empty.
            String source = intent.getStringExtra("source");
            if (TextUtils.isEmpty(source)) {
                source = "Unknown";
            }

            // Matching on the suffix accepts the action whatever prefix it carries. A null action
            // throws here, and the catch below logs it.
            if (intent.getAction().endsWith(".health.ACTION_TICK")) {
                // 循环检测事件
                manager.dispatchEvent(2);
            } else if (intent.getAction().endsWith(".health.ACTION_FLUSH")) {
                // 上报事件
                manager.dispatchEvent(3);
            }

            LoggerFactory.getTraceLogger().info("HealthProcessEventReceiver",
                "receive health process event, event: " + intent.getAction() + ", source: " + source);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("HealthProcessEventReceiver", "onReceive error",
                e);
        }
    }
}
