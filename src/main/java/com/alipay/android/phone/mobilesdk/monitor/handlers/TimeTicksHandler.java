/*
 * Throttles incoming time ticks so that TimeTickTriggerDispatcher is called at most once a minute,
 * with the milliseconds elapsed since the last dispatch. One instance is created by createInstance
 * and read through getInstance.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

import com.alipay.tianyan.mobilesdk.TimeTickTriggerDispatcher;

import java.util.concurrent.TimeUnit;

public class TimeTicksHandler {
    private static final long intervalMillis = TimeUnit.MINUTES.toMillis(1); // 60 seconds
    private static TimeTicksHandler instance;
    private Context context;
    private long lastTickTime;

    public static synchronized TimeTicksHandler createInstance(Context context) {
        if (instance == null) {
            instance = new TimeTicksHandler(context);
        }
        return instance;
    }

    public static TimeTicksHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    private TimeTicksHandler(Context context) {
        this.context = context;
    }

    /**
     * Dispatches a time tick once at least one minute has passed since the last dispatched one.
     */
    public final void onTimeTick() {
        long currentTime = System.currentTimeMillis();
        // The first tick only sets the baseline; nothing is dispatched.
        if (lastTickTime == 0) {
            lastTickTime = currentTime;
            return;
        }

        long deltaElasped;
        synchronized (this) {
            // Uses the absolute value, so a backward clock change of a minute or more also
            // triggers. For example, a last tick at 0 and a tick at 45 000 ms are skipped, while a
            // tick at 70 000 ms dispatches 70 000 and resets the baseline.
            deltaElasped = Math.abs(currentTime - lastTickTime);
            if (deltaElasped < intervalMillis) {
                return;
            }
            lastTickTime = currentTime;
        }

        // The dispatch runs outside the lock, so a slow handler does not block other ticks.
        TimeTickTriggerDispatcher.onTimeTickTrigger(this.context, deltaElasped);
    }
}
