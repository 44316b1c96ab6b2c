/*
 * Counts process launches by startup reason in a per-process SharedPreferences file and reports
 * the counts. recordLaunchReason builds a reason string from the startup-reason map and increments
 * its counter. onProcessAliveReport copies every counter into a Bundle, adds their sum under
 * "__TOTAL__", and clears the file on the first report of a day.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import java.util.Map;

public class ProcessLaunchMonitor implements TianyanMonitorDelegator.ProcessAliveReportDelegate {

    private Context        context;
    /**
     * The file name includes the process tag, so each process counts its own launches.
     */
    private static final String TAG  = LoggerFactory.getProcessInfo().getProcessTag()
                                         + "_ProcessLaunchMonitor";
    @Override
    public Bundle onProcessAliveReport(String bizKey, Context context, long deltaElasped,
                                       boolean isOnDayFirstly) {
        LoggerFactory.getTraceLogger().info("ProcessLaunchMonitor", "onProcessAliveReport");

        Bundle ext = new Bundle();
        final SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        int totalLaunchCount = 0;
        Map<String, Integer> allItems = null;
        Map<String, ?> map = sp.getAll();
        if (map != null && map.size() > 0) {
            // The cast is unchecked; an entry whose value isn't an Integer fails inside the
            // per-entry try and is skipped.
            allItems = (Map<String, Integer>) sp.getAll();
        }
        if (allItems != null && allItems.size() > 0) {
            for (Map.Entry<String, Integer> item : allItems.entrySet()) {
                try {
                    String key = item.getKey();
                    int count = item.getValue();

                    totalLaunchCount += count;
                    ext.putString(key, String.valueOf(count));
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().error("ProcessLaunchMonitor",
                        "onProcessAliveReport", t);
                }
            }
        }
        // With no stored counters the bundle holds only "__TOTAL__" with value "0".
        ext.putString("__TOTAL__", String.valueOf(totalLaunchCount));
        // The counts are copied before the clearing, so the report covers the period that is
        // ending.
        if (isOnDayFirstly) {
            // clear the launch counter
            sp.edit().clear().apply();
        }
        return ext;
    }

    public final void recordLaunchReason() {
        Map<String, String> reasonMap = LoggerFactory.getProcessInfo().getStartupReason();
        String reason = null;
        if (reasonMap != null) {
            String comp = reasonMap.get("ComponentName");
            if (TextUtils.isEmpty(comp)) {
                // With no component name, the map's "toString" entry is the reason.
                reason = reasonMap.get("toString");
            } else {
                String action = reasonMap.get("ActionName");
                // Example: component "a/.B" with no "ActionName" entry gives "a/.B|null", because
                // string concatenation turns null into "null".
                reason = comp + "|" + action;
            }
        }
        if (TextUtils.isEmpty(reason)) {
            reason = "unknown";
        }
        final SharedPreferences sp = context.getSharedPreferences(TAG,
            Context.MODE_PRIVATE);
        // Read-increment-write: an unseen reason starts at 0 and is stored as 1.
        int val = sp.getInt(reason, 0) + 1;
        sp.edit().
                putInt(reason, val).
                apply();
    }

}
