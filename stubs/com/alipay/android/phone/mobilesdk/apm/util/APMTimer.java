// Stand-in for the mPaaS APM SDK's APMTimer (not served): one background thread that runs registered jobs
// after a delay, once or every period.
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APMTimer {
    private static APMTimer instance;
    private final Handler handler;
    private final Map<APMTimerJob, Runnable> jobs = new ConcurrentHashMap<>();

    private APMTimer() {
        HandlerThread thread = new HandlerThread("APMTimer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized APMTimer getInstance() {
        if (instance == null) {
            instance = new APMTimer();
        }
        return instance;
    }

    /** Runs the job once after the delay. */
    public void register(APMTimerJob job, long delay) {
        register(job, delay, 0);
    }

    /** Runs the job after the delay and then every period (0: once) until it is unregistered. */
    public void register(final APMTimerJob job, long delay, final long period) {
        unregister(job);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (jobs.get(job) != this) {
                    return;
                }
                if (period <= 0) {
                    jobs.remove(job);
                }
                job.execute();
                if (period > 0 && jobs.get(job) == this) {
                    handler.postDelayed(this, period);
                }
            }
        };
        jobs.put(job, runnable);
        handler.postDelayed(runnable, Math.max(0, delay));
    }

    public void unregister(APMTimerJob job) {
        Runnable runnable = jobs.remove(job);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
