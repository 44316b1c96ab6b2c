// Stand-in for the mPaaS APM SDK's MainStackSampler (not served): samples the main thread's stack while a message
// is dispatched, and finds the samples of a blocked span.
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import android.os.Looper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainStackSampler extends AbstractSampler {
    private static final int MAX_ENTRIES = 100;
    private static final LinkedHashMap<Long, String> stacks = new LinkedHashMap<Long, String>();

    public MainStackSampler(long sampleInterval) {
        super(sampleInterval);
    }

    /** The last stack sampled within (stime, etime]. */
    public static String findFinalStack(long stime, long etime) {
        String last = null;
        synchronized (stacks) {
            for (Map.Entry<Long, String> entry : stacks.entrySet()) {
                if (stime < entry.getKey() && entry.getKey() <= etime) {
                    last = entry.getValue();
                }
            }
        }
        return last;
    }

    /** Every stack sampled within (stime, etime], each headed by its time. */
    public static String findHistoryStacks(long stime, long etime) {
        StringBuilder history = new StringBuilder();
        synchronized (stacks) {
            for (Map.Entry<Long, String> entry : stacks.entrySet()) {
                if (stime < entry.getKey() && entry.getKey() <= etime) {
                    history.append(dateFormat.format(new Date(entry.getKey()))).append('\n').append(entry.getValue());
                }
            }
        }
        return history.toString();
    }

    @Override
    protected final void doSample() {
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            stack.append(element).append('\n');
        }
        synchronized (stacks) {
            if (stacks.size() >= MAX_ENTRIES) {
                stacks.remove(stacks.keySet().iterator().next());
            }
            stacks.put(System.currentTimeMillis(), stack.toString());
        }
    }
}
