/*
 * Periodically dumps all thread stacks into a static map keyed by capture time, shared by every
 * instance, and keeps only the newest three. findLatestDump lets ANRMonitor pick the dump taken
 * inside a block window.
 */
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedHashMap;

public class AllThreadsSampler extends AbstractSampler {

    private final static LinkedHashMap<Long, String> threadsDumps = new LinkedHashMap<Long, String>();
    
    //保留多少个
    private int maxEntries = 3;

    private AllThreadsSampler(long sampleMainIntervalMillis, byte marker) {
        super(sampleMainIntervalMillis);
        maxEntries = 3;
    }

    /**
     * Returns the last-inserted dump whose key lies in (stime, etime], or null if none does. For
     * example, keys 100, 200 and 300 with stime 100 and etime 250 yield the 200 dump, because 100
     * is excluded and 300 is too late.
     */
    public static String findLatestDump(long stime, long etime) {
        String latestDump = null;
        synchronized (threadsDumps) {
            for (Long temp : threadsDumps.keySet()) {
                if (stime < temp
                        && temp <= etime) {
                    latestDump = threadsDumps.get(temp);
                }
            }
        }
        return latestDump;
    }

    @Override
    protected final void doSample() {
        LoggerFactory.getTraceLogger().info(LOG_TAG, "AllThreadsSampler.doSample");
        String threadDump = ANRUtil.dumpAllThreads();
        if (!TextUtils.isEmpty(threadDump)) {
            synchronized (threadsDumps) {
                // LinkedHashMap keeps insertion order, so the first key is the oldest; with
                // maxEntries 3, a fourth dump evicts the first before being added.
                if (threadsDumps.size() >= maxEntries && maxEntries > 0) {
                    //remove最旧的值
                    threadsDumps.remove(threadsDumps.keySet().iterator().next());
                }

                threadsDumps.put(System.currentTimeMillis(), threadDump);
            }
        }
    }

    public AllThreadsSampler(long sampleMainIntervalMillis) {
        this(sampleMainIntervalMillis, (byte) 0);
    }
    
    private static final String LOG_TAG = "ANRMonitor";
}
