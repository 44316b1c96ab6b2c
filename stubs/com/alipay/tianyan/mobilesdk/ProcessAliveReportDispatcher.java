// Stand-in for the Tianyan SDK's process alive report dispatcher (not served): asks every registered delegate
// for its report.
package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ProcessAliveReportDispatcher {
    public static Map<String, Bundle> onProcessAliveReport(boolean launch, Context context, long deltaElapsed, boolean isOnDayFirstly) {
        Map<String, Bundle> reports = new HashMap<>();
        for (Map.Entry<String, TianyanMonitorDelegator.ProcessAliveReportDelegate> e : TianyanMonitorDelegator.sProcessAliveReportDelegates.entrySet()) {
            Bundle bundle = e.getValue().onProcessAliveReport(e.getKey(), context, deltaElapsed, isOnDayFirstly);
            if (bundle != null) {
                reports.put(e.getKey(), bundle);
            }
        }
        return reports;
    }
}
