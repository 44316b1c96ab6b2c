// Stand-in for the Tianyan SDK's monitor delegator (not served): the report and time tick delegates by key, and
// the local broadcast delegate.
package com.alipay.tianyan.mobilesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TianyanMonitorDelegator {
    static final Map<String, CyclicalReportDelegate> sCyclicalReportDelegates = new ConcurrentHashMap<>();
    static final Map<String, ProcessAliveReportDelegate> sProcessAliveReportDelegates = new ConcurrentHashMap<>();
    static final Map<String, TimeTickTriggerDelegate> sTimeTickTriggerDelegates = new ConcurrentHashMap<>();
    static volatile IndependenceDelegate sIndependenceDelegate;

    public static void putCyclicalReportDelegate(String key, CyclicalReportDelegate delegate) {
        sCyclicalReportDelegates.put(key, delegate);
    }

    public static void putProcessAliveReportDelegate(boolean replace, String key, ProcessAliveReportDelegate delegate) {
        if (replace) {
            sProcessAliveReportDelegates.put(key, delegate);
        } else {
            sProcessAliveReportDelegates.putIfAbsent(key, delegate);
        }
    }

    public static void putTimeTickTriggerDelegate(String key, TimeTickTriggerDelegate delegate) {
        sTimeTickTriggerDelegates.put(key, delegate);
    }

    public static void setIndependenceDelegate(IndependenceDelegate delegate) {
        sIndependenceDelegate = delegate;
    }

    public interface CyclicalReportDelegate {
        Bundle onCyclicalReport(String key, Context context, long reportInterval);
    }

    public interface ProcessAliveReportDelegate {
        Bundle onProcessAliveReport(String key, Context context, long deltaElapsed, boolean isOnDayFirstly);
    }

    public interface TimeTickTriggerDelegate {
        Object onTimeTickTrigger(String key, Context context, long deltaElapsed);
    }

    public interface IndependenceDelegate {
        void sendLocalBroadcast(Intent intent);

        void sendLocalBroadcastSync(Intent intent);

        void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

        void registerSubThreadReceiver(BroadcastReceiver receiver, IntentFilter filter);
    }
}
