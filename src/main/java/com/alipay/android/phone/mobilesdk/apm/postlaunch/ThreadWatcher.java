/*
 * Samples once per tick the active thread count of a ThreadGroup read by reflection from a static
 * field. Each sample goes into the full history and into the recent window; watching stops when
 * the window holds at least 8 samples whose counts differ by at most 2. The first count above 165
 * triggers a one-time capture of live thread names. getInfo reports the first, maximum and a late
 * count and the times between them.
 */
package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 观察线程状况，采集信息。
 */
public class ThreadWatcher extends BaseWatcher {

    private volatile static ThreadGroup systemThreadGroup;

    /**
     * Set before the lookup, so a failed lookup is not retried and later samples read -1.
     */
    private volatile static boolean systemGroupResolved = false;

    private volatile boolean thresholdReported = false;

    private String threadInfo = null;

    private String currentApp = null;

    private List<ThreadCountRecord> records = new ArrayList<ThreadCountRecord>();

    private Queue<ThreadCountRecord> recentRecords = new LimitedQueue<ThreadCountRecord>(8);

    /**
     * class for store temporary ThreadCount data.
     */
    private static final class ThreadCountRecord implements Comparable<ThreadCountRecord> {
        int threadNumber;

        long timestamp;

        public ThreadCountRecord(int threadNumber, long timestamp) {
            this.threadNumber = threadNumber;
            this.timestamp = timestamp;
        }

        private int compare(ThreadCountRecord o) {
            return threadNumber < o.threadNumber ? -1 : threadNumber == o.threadNumber ? 0 : 1;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("MetaData{");
            sb.append("threadNumber=").append(threadNumber);
            sb.append(", timestamp=").append(timestamp);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int compareTo(ThreadCountRecord another) {
            return this.compare(another);
        }
    }

    // get system thread count.
    private static int getActiveThreadCount() {
        if (!systemGroupResolved) {
            resolveSystemThreadGroup();
        }
        // When no group was found every sample records -1, which makes the window flat and stops
        // watching after 8 ticks.
        return systemThreadGroup == null ? -1 : systemThreadGroup.activeCount();
    }

    private static synchronized void resolveSystemThreadGroup() {
        systemGroupResolved = true;
        Field system = null;
        try {
            // Tries field "systemThreadGroup" first, then "mSystem"; if both are missing
            // systemThreadGroup stays null.
            system = ThreadGroup.class.getDeclaredField("systemThreadGroup");
        } catch (NoSuchFieldException e) {
        }

        if (system == null) {
            try {
                system = ThreadGroup.class.getDeclaredField("mSystem");
            } catch (NoSuchFieldException e) {
            }
        }

        if (system != null) {
            try {
                system.setAccessible(true);
                systemThreadGroup = (ThreadGroup) system.get(null);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ThreadWatcher", "get systemThreadGroup failed.");
            }
        }
    }

    @Override
    void sample() {
        int count = getActiveThreadCount();

        // 记录线程栈信息
        if (count > 165 && !thresholdReported) {
            thresholdReported = true;
            threadInfo = collectThreadNames();
        }

        long current = SystemClock.elapsedRealtime();
        ThreadCountRecord data = new ThreadCountRecord(count, current);
        LoggerFactory.getTraceLogger().debug("ThreadWatcher", "current thread number:" + count);

        this.records.add(data);
        this.recentRecords.add(data);
    }

    @Override
    public boolean shouldStop() {
        boolean ret = false;
        if (recentRecords.size() >= 8) {
            // Despite the names, min holds the largest count and check the smallest. Example:
            // counts 40 to 42 give 42 - 40 = 2, so stop; 40 and 43 give 3, so continue.
            ThreadCountRecord min = Collections.max(recentRecords);
            ThreadCountRecord check = Collections.min(recentRecords);
            ret = min.threadNumber - check.threadNumber <= 2;
        }

        return ret;
    }

    @Override
    public Map<String, String> getInfo() {
        Map<String, String> ret;
        try {
            // 统计第一个和最后一个值
            ThreadCountRecord first = records.get(0);
            ThreadCountRecord max = Collections.max(records);
            // Takes the record just before the last 8. Example: 20 records give index 11; with
            // fewer than 9 the index is negative, get throws, and the catch returns an empty map.
            ThreadCountRecord last = records.get(records.size() - 8 - 1);

            LoggerFactory.getTraceLogger().debug("ThreadWatcher",
                    "start:" + first + ", max:" + max + ", last:" + last);

            // 1st - Thread Count
            // max - Thread Count
            // max - first
            ret = new HashMap<String, String>();
            ret.put("1stTN", String.valueOf(first.threadNumber));
            ret.put("maxTN", String.valueOf(max.threadNumber));
            ret.put("lastTN", String.valueOf(last.threadNumber));
            // Millisecond gaps from elapsedRealtime. Example: first at 1000 and max at 6000 give
            // 1st2max 5000; max2last turns negative if the maximum came after the chosen last
            // record.
            ret.put("1st2max", String.valueOf(max.timestamp - first.timestamp));
            ret.put("max2last", String.valueOf(last.timestamp - max.timestamp));

            if (threadInfo != null) {
                ret.put("threadInfo", threadInfo);
            }

            if (currentApp != null) {
                ret.put("currentApp", currentApp);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ThreadWatcher", "collect thread watcher error", e);
            ret = new HashMap<String, String>();
        }

        return ret;
    }

    /**
     * Names go into a set, so duplicate names collapse; any failure returns an empty string.
     */
    private static String collectThreadNames() {
        String ret = "";
        try {
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();

            Set<String> set = new HashSet<String>();
            for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
                String name = entry.getKey().getName();
                set.add(name);
            }

            ret = set.toString();
        } catch (Throwable e) {
        }

        return ret;
    }
}
