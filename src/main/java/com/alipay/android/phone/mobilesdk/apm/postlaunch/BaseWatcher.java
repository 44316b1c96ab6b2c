package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import android.os.Handler;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.tools.HandlerThreadFactory;

import java.util.concurrent.TimeUnit;

/**
 * Watch some specific indicator and decide to stop by given rule.
 * Subclass should implement three abstract methods.
 * <p>1.sample
 * sample the indicator periodically.
 * <p>2.shouldStop
 * decide to stop based on the samples.
 * <p>3.getInfo
 * collect information for subsequent analysis.
 */
abstract class BaseWatcher implements IAutoStopWatcher, InfoProvider {

    /**
     * default sample interval.
     */
    private static final long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    private long intervalMs = DEFAULT_INTERVAL;

    /**
     * Volatile so a change made by start() or stop() on one thread is seen by the tick task on the
     * timer thread.
     */
    private volatile boolean around = false;

    private OnStopListener stopListener;

    public BaseWatcher() {
        if (0L > 0L) {
            this.intervalMs = 0L;
        }
    }

    public void start() {
        if (!around) {
            around = true;
            // Drops any tick still queued before posting, so only one tick loop runs at a time.
            getHandler().removeCallbacks(tickTask);
            getHandler().postDelayed(tickTask, intervalMs);
        }
    }

    public void stop() {
        if (around) {
            LoggerFactory.getTraceLogger().info("IAutoStopWatcher", this + " stopped.");
            around = false;
            getHandler().removeCallbacks(tickTask);
            if (stopListener != null) {
                stopListener.onStopped();
            }
        }
    }

    /**
     * A null listener is ignored and the previous one is kept.
     */
    public void setStopListener(OnStopListener stopListener) {
        if (stopListener != null) {
            this.stopListener = stopListener;
        }
    }

    /**
     * Runs on the timer thread: samples, then stops on the subclass rule or once more than 180
     * ticks have run, about three minutes at the default 1 s interval.
     */
    private Runnable tickTask = new Runnable() {

        private int tickCount = 0;

        @Override
        public void run() {
            sample();
            // eventually to stop this.
            if (shouldStop() || tickCount > 3 * 60) {
                stop();
            }
            tickCount++;
            // loop
            if (around) {
                getHandler().postDelayed(tickTask, intervalMs);
            }
        }
    };

    /**
     * Sample some indicator to measure the average condition.
     */
    abstract void sample();

    protected static Handler getHandler() {
        return HandlerThreadFactory.getTimerThreadHandler();
    }
}
