// Stand-in for the mPaaS APM SDK's APMUtil (not served): the APM context, its preferences and a few device readings.
package com.alipay.android.phone.mobilesdk.apm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class APMUtil {
    /** Set by APMByHostClassLoader before the APM is set up. */
    public static Context appContext;

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("apm_config", Context.MODE_PRIVATE);
    }

    /** Low-RAM devices sample only what the switches ask for. */
    public static boolean isSamplingRestricted() {
        if (appContext == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static long getDalvikHeapAlloc() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** The top activities of this app's tasks, joined by the separator. */
    public static String getActivityStack(Context context, String separator) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        StringBuilder stack = new StringBuilder();
        if (am == null) {
            return "";
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.topActivity != null) {
                if (stack.length() > 0) {
                    stack.append(separator);
                }
                stack.append(info.topActivity.getClassName());
            }
        }
        return stack.toString();
    }
}
