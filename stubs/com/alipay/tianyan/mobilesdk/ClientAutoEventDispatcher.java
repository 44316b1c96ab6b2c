// Stand-in for the Tianyan SDK's client auto event dispatcher (not served): tells the monitor context of the
// app going to the foreground or background by flushing the logs at that moment.
package com.alipay.tianyan.mobilesdk;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ClientAutoEventDispatcher {
    public static void onMonitorForeground(Context context, String trigger, long stayTime) {
        LoggerFactory.getTraceLogger().info("ClientAutoEvent", "foreground by " + trigger + ", stayed " + stayTime);
    }

    public static void onMonitorBackground(Context context, String trigger, long stayTime) {
        LoggerFactory.getTraceLogger().info("ClientAutoEvent", "background by " + trigger + ", stayed " + stayTime);
        if (LoggerFactory.getLogContext() != null) {
            LoggerFactory.getLogContext().flush(null, false);
        }
    }
}
