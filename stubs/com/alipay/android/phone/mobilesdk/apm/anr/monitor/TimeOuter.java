// Stand-in for the mPaaS APM SDK's TimeOuter (not served): calls onTimeout once the interval passes after start.
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import com.alipay.mobile.monitor.tools.HandlerThreadFactory;

public abstract class TimeOuter {
    private final long timeoutInterval;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public TimeOuter(long timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    abstract void onTimeout();

    public void start() {
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(timeoutRunnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(timeoutRunnable, timeoutInterval);
    }

    public void stop() {
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(timeoutRunnable);
    }
}
