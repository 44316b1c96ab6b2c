/*
 * Turns any received broadcast into a forced log sync by starting ClientMonitorService with an
 * explicit, package-scoped intent that carries the sync action and isForce set to true; every
 * error is swallowed so the receiver never throws.
 */
package com.alipay.mobile.logmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ClientMonitorExtReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        LoggerFactory.getTraceLogger().info("ClientMonitorExtReceiver", "onReceive: " + intent);
        try {
            Intent startServiceIntent = new Intent();
            startServiceIntent.setClassName(context, "com.alipay.mobile.logmonitor.ClientMonitorService");
            // The action is prefixed with the app's own package name, so it matches only this
            // app's sync action; the received intent's content is used only for logging.
            String actionName = context.getPackageName() + ".monitor.action.sync.mdaplog";
            startServiceIntent.setAction(actionName);
            startServiceIntent.putExtra("isForce", true);
            try{
                startServiceIntent.setPackage(context.getPackageName());
            }catch (Throwable t){}
            context.startService(startServiceIntent);
        } catch (Throwable ignored) {
        }
    }

}
