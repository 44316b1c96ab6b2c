// Stand-in for the mPaaS monitor's HandlerThreadFactory (not served): the main thread handler and one timer
// thread handler for the monitors.
package com.alipay.mobile.monitor.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadFactory {
    private static Handler sMainHandler;
    private static Handler sTimerHandler;

    public static synchronized Handler getMainThreadHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static synchronized Handler getTimerThreadHandler() {
        if (sTimerHandler == null || !sTimerHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("monitor-timer");
            thread.start();
            sTimerHandler = new Handler(thread.getLooper());
        }
        return sTimerHandler;
    }
}
