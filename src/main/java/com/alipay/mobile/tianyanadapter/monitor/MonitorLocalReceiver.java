/*
 * Translates framework lifecycle broadcasts into calls on the Tianyan context, matching the action
 * case-insensitively. An activity resume also starts the shared real-time upload thread, which
 * brings back a runner that ended through idleness or backgrounding. Null intents and empty
 * actions are ignored, and unknown actions are logged as warnings. Any failure is logged instead
 * of escaping onReceive.
 */
package com.alipay.mobile.tianyanadapter.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.logging.task.RealTimeTaskRunner;
import com.alipay.tianyan.mobilesdk.TianyanFactory;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class MonitorLocalReceiver extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        LoggerFactory.getTraceLogger().info("MonitorLocalReceiver", "receive by intent: " + intent);
        try {
            if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(action)) {
                TianyanFactory.getTianyanContext().onFrameworkBroughtToForeground();
            } else if ("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(action)) {
                TianyanFactory.getTianyanContext().onFrameworkActivityUserLeavehint();
            } else if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equalsIgnoreCase(action)) {
                // This inner catch keeps a bad extra from skipping the runner start below.
                try {
                    String activityName = intent.getStringExtra("com.alipay.mobile.framework.ACTIVITY_DATA");
                    String appId = intent.getStringExtra("com.alipay.mobile.framework.APP_DATA");
                    boolean isTinyApp = intent.getBooleanExtra("com.alipay.mobile.framework.IS_TINY_APP", false);
                    boolean isRNApp = intent.getBooleanExtra("com.alipay.mobile.framework.IS_RN_APP", false);
                    // The trailing code is 3 for an RN app, otherwise 1 for a tiny app, otherwise
                    // 2, so RN wins when both flags are set. For example, activity "Main", appId
                    // "20000" and tiny only give "Main|20000|1". A missing extra appears as
                    // "null".
                    String monitorData = activityName + "|" + appId + "|" + (isRNApp ? 3 : (isTinyApp ? 1 : 2));
                    TianyanFactory.getTianyanContext().onFrameworkActivityResume(monitorData);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("MonitorLocalReceiver", e);
                }

                // start real-time uploader
                RealTimeTaskRunner.getInstance().startRunner();
            } else if ("com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED".equalsIgnoreCase(action)) {
                TianyanFactory.getTianyanContext().onActivityAllStopped();
            } else {
                LoggerFactory.getTraceLogger().warn("MonitorLocalReceiver", "no such action: " + action);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("MonitorLocalReceiver", e);
        }
    }
}
