// Stand-in for the mPaaS monitor's MemoryUtil (not served): reads this process's memory (Debug.MemoryInfo),
// keeps readings by label and reports the chosen ones as a performance record.
package com.alipay.mobile.monitor.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryUtil {
    private static final Map<String, Integer> sUsages = new ConcurrentHashMap<>();

    /** The memory of the process with that pid (-1: this process). */
    public static Debug.MemoryInfo getMemoryInfo(Context context, int pid, String processName) {
        try {
            int target = pid <= 0 ? Process.myPid() : pid;
            if (target == Process.myPid()) {
                Debug.MemoryInfo info = new Debug.MemoryInfo();
                Debug.getMemoryInfo(info);
                return info;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{target});
            return infos != null && infos.length > 0 ? infos[0] : null;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn("MemoryUtil", t);
            return null;
        }
    }

    public static void updateMemoryUsage(String label) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        sUsages.put(label, info.getTotalPss());
    }

    public static void removePendingUpdates() {
        sUsages.clear();
    }

    public static void reportMemoryUsages(List<String> labels) {
        Performance performance = new Performance();
        performance.setSubType("MemoryUsage");
        for (String label : labels) {
            Integer pss = sUsages.remove(label);
            if (pss != null) {
                performance.addExtParam(label, String.valueOf(pss));
            }
        }
        if (!performance.getExtPramas().isEmpty()) {
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
        }
    }
}
