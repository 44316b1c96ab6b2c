/*
 * Broadcast receiver that turns the framework's user-leave-hint and brought-to-foreground
 * broadcasts into logging client events. Going to the background sends gotoBackground. Coming to
 * the foreground sends ClientEvent_GotoForeground and, when auto-reporting is on, also reports a
 * client launch through MPLogger. Any other action is only logged.
 */
package com.mpaas.mas.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * 监听app前台和后台
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mas-adapter-mpaasmasadapter")
public class AppLifecycleReceiver extends BroadcastReceiver {

    private static final String TAG = "AppLifecycleReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MPLogger.info(TAG, "action = " + action);
        if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(action)) {
            MPLogger.info(TAG, "App was brought to background.");
            LoggerFactory.getLogContext().notifyClientEvent("gotoBackground", null);
        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(action)) {
            MPLogger.info(TAG, "App was brought to foreground.");
            LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_GotoForeground", null);
            // The launch report is gated on this log-context setting, so only the foreground event
            // is sent when auto-reporting is off.
            if (LoggerFactory.getLogContext().isAutoReportClientLaunch()) {
                MPLogger.reportClientLaunch();
            }
        }
    }
}
