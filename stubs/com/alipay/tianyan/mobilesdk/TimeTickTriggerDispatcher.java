// Stand-in for the Tianyan SDK's time tick dispatcher (not served): passes each time tick to the delegates.
package com.alipay.tianyan.mobilesdk;

import android.content.Context;

import java.util.Map;

public class TimeTickTriggerDispatcher {
    public static void onTimeTickTrigger(Context context, long deltaElapsed) {
        for (Map.Entry<String, TianyanMonitorDelegator.TimeTickTriggerDelegate> e : TianyanMonitorDelegator.sTimeTickTriggerDelegates.entrySet()) {
            e.getValue().onTimeTickTrigger(e.getKey(), context, deltaElapsed);
        }
    }
}
