// Stand-in for the Tianyan SDK's cyclical report dispatcher (not served): asks every registered delegate for
// its report.
package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CyclicalReportDispatcher {
    public static Map<String, Bundle> onCyclicalReport(Context context, long reportInterval) {
        Map<String, Bundle> reports = new HashMap<>();
        for (Map.Entry<String, TianyanMonitorDelegator.CyclicalReportDelegate> e : TianyanMonitorDelegator.sCyclicalReportDelegates.entrySet()) {
            Bundle bundle = e.getValue().onCyclicalReport(e.getKey(), context, reportInterval);
            if (bundle != null) {
                reports.put(e.getKey(), bundle);
            }
        }
        return reports;
    }
}
