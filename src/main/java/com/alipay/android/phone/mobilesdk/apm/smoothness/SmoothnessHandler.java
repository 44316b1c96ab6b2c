/*
 * Static entry points that forward app events to the main-looper smoothness monitor and the unit
 * score store, and that build report bundles. Every MainLooperMonitor call is gated on API level
 * 16 or higher. In all helpers except collectFluencyUsage, any Throwable is caught and logged. A
 * screen-off broadcast stops the current calculation and also notifies the ANR and memory
 * monitors. collectFluencyUsage reads the stored scores once and clears what it read.
 * buildStorageUsageBundle reports a storage overview only on one day in five per client.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRHandler;
import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.storage.StorageProcessor;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.concurrent.TimeUnit;

public class SmoothnessHandler {

    /**
     * Each call registers a new receiver, and there is no matching unregister here. If
     * registration throws, smoothness monitoring is switched off rather than left running without
     * a screen-off stop.
     */
    public static void registerScreenOffReceiver(Context context) {
        BroadcastReceiver screenBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        SmoothnessHandler.onScreenOff(context);
                        //ANR
                        ANRHandler.onScreenOff();
                        //Memory
                        MemoryMonitor.getInstance().onUserLeave();
                    }
                }
            }
        };

        try {
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenBroadcastReceiver, screenIntentFilter);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SmoothnessHandler", "registerScreenOffReceiver failed", e);
            deactivateMonitor(context);
        }
    }

    private static void onScreenOff(Context context) {
        try {
            // SmoothnessMonitorImpl in this package targets API 16 and reads Choreographer. Below
            // that level, this and the other monitor helpers do nothing.
            if(Build.VERSION.SDK_INT >= 16) {
                MainLooperMonitor.getInstance(context).stopCal();
            }
        }
        catch(Throwable e) {
            LoggerFactory.getTraceLogger().error("SmoothnessHandler", e);
        }
    }

    private static void deactivateMonitor(Context context) {
        try {
            if(Build.VERSION.SDK_INT >= 16) {
                MainLooperMonitor.getInstance(context.getApplicationContext()).enabled = false;
            }
        }
        catch(Throwable e) {
            LoggerFactory.getTraceLogger().error("SmoothnessHandler", e);
        }
    }

    public static void forwardParams(Context context, Bundle params) {
        try {
            if(Build.VERSION.SDK_INT >= 16) {
                MainLooperMonitor.getInstance(context).dispatchEvent(params);
            }
        }
        catch(Throwable e) {
            LoggerFactory.getTraceLogger().error("SmoothnessHandler", e);
        }
    }

    /**
     * This is the only synchronized helper, so concurrent calls that start a calculation are
     * serialized on the class lock.
     */
    public synchronized static void forwardInfo(Context context, String info) {
        try {
            if(Build.VERSION.SDK_INT >= 16) {
                MainLooperMonitor.getInstance(context).startCal(info);
            }
        }
        catch(Throwable e) {
            LoggerFactory.getTraceLogger().error("SmoothnessHandler", e);
        }
    }

    /**
     * Stops the calculation, clears reported stacks, then writes unit state to shared preferences
     * so the SmoothnessEventHandler constructor can restore it after a restart.
     */
    public static void stopAndSave(Context context) {
        try {
            if(Build.VERSION.SDK_INT >= 16) {
                MainLooperMonitor.getInstance(context).stopCal();
                MainLooperMonitor.getInstance(context).clearReportedStacks();
                SmoothnessEventHandler.getInstance(context).saveState();
            }
        }
        catch(Throwable e) {
            LoggerFactory.getTraceLogger().error("SmoothnessHandler", e);
        }
    }

    /**
     * Returns null below API 16. Otherwise it returns a bundle with the device score under
     * fluencyUsage and the APP unit score under appFluency, which is null when the APP unit has no
     * report.
     */
    public static Bundle collectFluencyUsage(Context context) {
        LoggerFactory.getTraceLogger().info("SmoothnessHandler", "obtainFluencyUsage");
        Bundle result = null;
        if (Build.VERSION.SDK_INT >= 16) {
            result = new Bundle();
            result.putString("fluencyUsage",
                             MainLooperMonitor.getInstance(context).getStoredDeviceScore());

            String smoothness = MainLooperMonitor.getInstance(context).getStoredTinyAppScore();
            if (!TextUtils.isEmpty(smoothness)) {
                result.putString("TINYAPP_SMOOTHNESS_SCORE", smoothness);
                SharedPreferences prefs = APMUtil.getSharedPreferences(context);
                result.putString("TINYAPP_SMOOTHNESS_APPID", prefs.getString("TINYAPP_SMOOTHNESS_APPID", ""));
                result.putString("APM_APP_TYPE", prefs.getString("APM_APP_TYPE", ""));
                result.putString("APM_PROCESS", prefs.getString("APM_PROCESS", ""));
                result.putString("APM_TINYAPP_PAGE_SMOOTHNESS", prefs.getString("APM_TINYAPP_PAGE_SMOOTHNESS", ""));
                // The tiny-app fields are removed after copying, so each value is delivered in at
                // most one bundle. When the stored tiny-app score is empty, they are left in
                // place.
                prefs.edit().remove("TINYAPP_SMOOTHNESS_APPID").remove("APM_APP_TYPE").remove("APM_PROCESS")
                        .remove("APM_TINYAPP_PAGE_SMOOTHNESS").apply();
            }
            String appScore = SmoothnessEventHandler.getInstance(context).takeUnitScore("APP");
            result.putString("appFluency", appScore);
            // takeUnitScore has already reset the APP unit. This full reset clears every other
            // type as well and stamps the reset time used by the two-day check on restore.
            SmoothnessEventHandler.getInstance(context).resetUnit(null, true);
        }
        return result;
    }

    public static Bundle buildStorageUsageBundle(String behaviourKey, Context context, boolean isSampled) {
        // The key match is a case-insensitive substring test, so for example
        // "app_storageusageoverview_daily" qualifies.
        if (isSampled && behaviourKey != null &&
            behaviourKey.toLowerCase().contains("StorageUsageOverview".toLowerCase())) {
            try {
                // Only one day in five per device reports the overview
                long time = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1) % 5;
                // Example: on day 19003 since the epoch, the day bucket is 3. A client id hash of
                // -12 gives bucket 2, so that device skips today and next reports on day 19007.
                long userHashValue = Math.abs(LoggerFactory.getLogContext().getClientId().hashCode()) % 5;
                if (time == userHashValue) {
                    String overViewInfo = new StorageProcessor().getOverview(context);
                    // An overview that mentions this secondary storage path is not reported at
                    // all.
                    if (overViewInfo.contains("/storage/sdcard1/Android/data")) {
                        return null;
                    }
                    // Strips commas, equals signs, carets and pipes. replaceAll takes a regex,
                    // which is why the caret and pipe are escaped.
                    overViewInfo = overViewInfo.replaceAll(",", "");
                    overViewInfo = overViewInfo.replaceAll("=", "");
                    overViewInfo = overViewInfo.replaceAll("\\^", "");
                    overViewInfo = overViewInfo.replaceAll("\\|", "");
                    Bundle b = new Bundle();
                    // The limit is 51,200 characters, counted after stripping. A larger overview
                    // is replaced by a short marker rather than cut.
                    if (overViewInfo.length() > 50 * 1024) {
                        b.putString("StorageUsageOverview", "Overview too big.");
                    } else {
                        b.putString("StorageUsageOverview", overViewInfo);
                    }
                    LoggerFactory.getTraceLogger().info("SmoothnessHandler", "return StorageUsageOverview");
                    return b;
                }
            } catch (Throwable e) {
                // Any failure, such as a missing client id, falls through to null.
                LoggerFactory.getTraceLogger().error("SmoothnessHandler", e);
            }
        }
        return null;
    }
}
