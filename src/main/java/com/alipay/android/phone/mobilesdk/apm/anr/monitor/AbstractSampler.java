/*
 * Base for periodic samplers. start posts a runnable to the shared timer-thread handler after
 * sampleInterval, and each run calls doSample and re-posts itself while running is true. Sampling
 * therefore repeats until stop clears the flag and removes the pending post; subclasses only
 * supply doSample.
 */
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.tools.HandlerThreadFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractSampler {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);

    protected AtomicBoolean running  = new AtomicBoolean(false);

    protected long          sampleInterval;

    /**
     * constructor
     *
     * @param sampleInterval sample-interval time
     */
    public AbstractSampler(long sampleInterval) {
        // A zero interval becomes 1000 ms; any other value, including a negative one, is kept as
        // given.
        this.sampleInterval = 0 == sampleInterval ? 1000 : sampleInterval;
    }

    abstract void doSample();

    public void start() {

        if (!running.get()) {
            running.set(true);

            try {
                // Removing first keeps at most one pending post of this runnable on the handler.
                HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(samplerRunnable);
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(samplerRunnable, sampleInterval);
            } catch (IllegalMonitorStateException e) {
                LoggerFactory.getTraceLogger().warn("AbstractSampler", e);
            }
        }
    }

    public final void stop() {
        if (running.get()) {
            running.set(false);

            try {
                HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(samplerRunnable);
            } catch (IllegalMonitorStateException e) {
                LoggerFactory.getTraceLogger().warn("AbstractSampler", e);
            }
        }
    }
    
    private Runnable samplerRunnable = new Runnable() {
        @Override
        public final void run() {
            // The flag is checked after sampling, so a sample already in progress when stop is
            // called still completes but is not rescheduled.
            doSample();
            if (running.get()) {
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(samplerRunnable, sampleInterval);
            }
        }
    };
}
