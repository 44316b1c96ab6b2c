// Stand-in for the mPaaS APM SDK's MemoryMonitor (not served): samples the Java heap while the user is in the app
// and hands the peak and average out once.
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;

public class MemoryMonitor {
    private static final long SAMPLE_PERIOD = 30000L;
    private static final MemoryMonitor INSTANCE = new MemoryMonitor();
    private final APMTimerJob sampleJob = new APMTimerJob() {
        @Override
        protected void runJob() {
            sample();
        }
    };
    private long maxHeap;
    private long sumHeap;
    private int samples;

    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }

    public void onUserResume() {
        APMTimer.getInstance().register(sampleJob, 0, SAMPLE_PERIOD);
    }

    public void onUserLeave() {
        APMTimer.getInstance().unregister(sampleJob);
        sample();
    }

    /** The samples since the last call (empty when there were none), then starts over. */
    public synchronized Bundle getHealthThenReset() {
        Bundle health = new Bundle();
        if (samples > 0) {
            health.putString("javaHeapMax", String.valueOf(maxHeap));
            health.putString("javaHeapAvg", String.valueOf(sumHeap / samples));
            health.putString("samples", String.valueOf(samples));
        }
        maxHeap = 0;
        sumHeap = 0;
        samples = 0;
        return health;
    }

    private synchronized void sample() {
        long heap = APMUtil.getDalvikHeapAlloc();
        maxHeap = Math.max(maxHeap, heap);
        sumHeap += heap;
        samples++;
    }
}
