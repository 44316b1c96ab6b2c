/*
 * Enables or disables two broadcast receiver components according to the
 * "preload_core_receiver_switcher" config. schedulePreload posts the work to the timer thread at
 * most once per hour of elapsed real time. The config names a state for "main" and for "push", and
 * a missing or empty value, or any parsing error, resets both components to their default state.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.tools.HandlerThreadFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.concurrent.TimeUnit;

/**
 * Handles Preload Logic
 *
 */
public class PreloadHandler {
    private static final long ONE_HOUR_MS = TimeUnit.HOURS.toMillis(1);
    /**
     * -1 means no preload has been scheduled yet. The field is static and unsynchronized, shared
     * by every caller.
     */
    private static long lastPreloadTime = -1;

    public static void schedulePreload() {
        long now = SystemClock.elapsedRealtime();
        // Measured with elapsedRealtime, which keeps counting through deep sleep. After a run at
        // 5000, a call at 3604999 is skipped and one at 3605000 runs.
        if (lastPreloadTime == -1 || (now - lastPreloadTime >= ONE_HOUR_MS)) {
            // Stamped before posting, so the hour is counted from scheduling, not from when the
            // task finishes.
            lastPreloadTime = now;
            HandlerThreadFactory.getTimerThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyReceiverConfig();
                }
            });
        }
    }

    /**
     * If either class cannot be loaded, Class.forName throws before any change is made, so neither
     * component is touched. Errors are logged here rather than passed to the caller.
     */
    private static void setReceiverStatus(int mainStatus, int pushStatus) {
        try {
            Context context = LoggerFactory.getLogContext().getApplicationContext();
            if (context != null) {
                ComponentName mainCn = new ComponentName(context, Class.forName("com.alipay.mobile.quinox.preload.PreloadReceiver"));
                ComponentName pushCn = new ComponentName(context, Class.forName("com.alipay.pushsdk.BroadcastActionReceiver"));

                PackageManager packageManager = context.getPackageManager();
                // A component's setting is written only if it differs from the current one, so
                // repeated runs with the same config change nothing.
                int currentMainStatus = packageManager.getComponentEnabledSetting(mainCn);
                if (currentMainStatus != mainStatus) {
                    // DONT_KILL_APP applies the change without killing the app process.
                    packageManager.setComponentEnabledSetting(mainCn, mainStatus, PackageManager.DONT_KILL_APP);
                    LoggerFactory.getTraceLogger().info("PreloadHandler", "Set component status, name: " + mainCn.getClassName()
                            + ", status: " + mainStatus);
                }
                int currentPushStatus = packageManager.getComponentEnabledSetting(pushCn);
                if (currentPushStatus != pushStatus) {
                    packageManager.setComponentEnabledSetting(pushCn, pushStatus, PackageManager.DONT_KILL_APP);
                    LoggerFactory.getTraceLogger().info("PreloadHandler", "Set component status, name: " + pushCn.getClassName()
                            + ", status: " + pushStatus);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PreloadHandler", e);
        }
    }

    private static void applyReceiverConfig() {
        try {
            String value = TianyanLoggingStatus.getConfigValueByKey("preload_core_receiver_switcher", null);
            // A null or empty value resets both components rather than leaving them as they are.
            if (value == null || value.isEmpty()) {
                setReceiverStatus(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
            } else {
                // example "main:0#push:1"
                String[] splitEach = value.split("#");
                // A name missing from the config keeps 0, which equals
                // COMPONENT_ENABLED_STATE_DEFAULT; "main:2" sets main to 2 and push to 0.
                // "main:2#push:1" sets 2 and 1, and names other than main and push are ignored.
                int status1 = 0;
                int status2 = 0;
                for (String item : splitEach) {
                    String[] single = item.split(":");
                    // An item without a colon makes single[1] out of range, and a non-numeric
                    // state throws NumberFormatException; both reach the catch below.
                    if ("main".equals(single[0])) {
                        status1 = Integer.parseInt(single[1]);
                    } else if ("push".equals(single[0])) {
                        status2 = Integer.parseInt(single[1]);
                    }
                }
                setReceiverStatus(status1, status2);

            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("PreloadHandler", "process receiver error", t);
            // Parsing failures fall back to the default state for both, and setReceiverStatus
            // handles its own errors.
            setReceiverStatus(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        }
    }
}
