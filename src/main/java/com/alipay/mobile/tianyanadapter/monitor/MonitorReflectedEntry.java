/*
 * Sets up monitoring for a process. It reads the device id and stores it in the log context, and
 * it initializes the tools controller only inside the tools process. It then installs a delegate
 * through which the Tianyan monitor sends and receives in-process broadcasts. The delegate
 * captures the given context and routes every method to the LocalBroadcastManager for that
 * context, so the context is held for as long as the delegate stays installed.
 */
package com.alipay.mobile.tianyanadapter.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.tools.ToolsEntryController;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class MonitorReflectedEntry {

    /**
     * setup monitor
     * @param context
     */
    public static void onSetupMonitor(final Context context) {
        LoggerFactory.getTraceLogger().info("MonitorReflectedEntry", "tianyanadapter: onSetupMonitor");
        // The id is logged and passed on exactly as returned, with no null check.
        String deviceId = DeviceInfo.createInstance(context).getmDid();
        LoggerFactory.getTraceLogger().info("MonitorReflectedEntry", "utdid = " + deviceId);
        LoggerFactory.getLogContext().setDeviceId(deviceId);

        if (LoggerFactory.getProcessInfo().isToolsProcess()) {
            ToolsEntryController.init(context);
        }

        //setup independence delegate
        TianyanMonitorDelegator.setIndependenceDelegate(new TianyanMonitorDelegator.IndependenceDelegate() {
            @Override
            public final void sendLocalBroadcast(Intent intent) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public final void sendLocalBroadcastSync(Intent intent) {
                // sendBroadcastSync delivers to matching receivers on the calling thread before it
                // returns. sendBroadcast above queues the delivery instead.
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }

            @Override
            public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            }

            @Override
            public final void registerSubThreadReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                LocalBroadcastManager.getInstance(context).registerSubThreadReceiver(receiver, filter);
            }
        });
    }
}
