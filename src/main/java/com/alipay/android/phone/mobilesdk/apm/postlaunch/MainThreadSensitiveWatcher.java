/*
 * Measures main-thread latency: each timer tick stamps a start time on one reused DelayTask and
 * posts it to the main looper, and the time until it runs is one delay sample. The listener hands
 * each sample back to the timer handler, so the delay lists are written on the thread that runs
 * the tick loop and shouldStop. Watching stops once the recent window holds at least 8 samples and
 * none exceeds 10 ms. getInfo summarizes every sample taken.
 */
package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Time counter for main thread sensitive cost.
 * <p>1.The sampler will catch the cost of delivering message for main handler.
 * <p>2.Send stop signal when find no obvious delay periodically.
 */
public class MainThreadSensitiveWatcher extends BaseWatcher {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DelayTask sampler;

    private List<DelayData> delays = new LinkedList<DelayData>();

    private Queue<DelayData> recentDelays = new LimitedQueue<DelayData>(8);

    public MainThreadSensitiveWatcher() {
        DelayTask.DelayListener activity = new DelayTask.DelayListener() {

            @Override
            public void onDelayed(final DelayTask task) {
                // Values are copied now because the same DelayTask is reused, and the next begin()
                // resets both start and end time.
                final long duration = task.getDuration();
                final long endTime = task.endTime;
                // 在串行的TimerThreadHandler中执行
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long delay = duration;
                            DelayData data = new DelayData(delay, endTime);
                            delays.add(data);

                            recentDelays.add(data);
                        } catch (Throwable e) {
                            LoggerFactory.getTraceLogger().error("IAutoStopWatcher", "post runnable failed.", e);
                        }
                    }
                });
            }
        };
        sampler = new DelayTask(activity);
    }

    @Override
    void sample() {
        // 采集一次
        sampler.begin();
        // If the main thread stalls past a tick, begin() runs again before this post executes,
        // moving startTime forward, so the stall is measured from the latest begin and each queued
        // post reports separately.
        mainHandler.post(sampler);
    }

    @Override
    public boolean shouldStop() {
        boolean ret = false;
        // Fewer than 8 samples never stops the watcher.
        if (recentDelays.size() >= 8) {
            ret = true;
            try {
                // Iterates over a copy rather than the live queue; any exception counts as "not
                // yet quiet".
                Iterator<DelayData> iterator = new LinkedList<DelayData>(recentDelays).iterator();
                while (iterator.hasNext()) {
                    DelayData data = iterator.next();
                    // Delays are milliseconds from elapsedRealtime. Example: a window of 2, 3, 1,
                    // 12, 4, 2, 5, 3 hits 12 > 10, so ret becomes false and watching goes on.
                    if (data.delay > 10) {
                        ret = false;
                        break;
                    }
                }
            } catch (Throwable e) {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public Map<String, String> getInfo() {
        Map<String, String> ret;
        try {
            List<DelayData> copy = new LinkedList<DelayData>(delays);
            // With no samples recorded, Collections.max throws, and the catch returns an empty
            // map.
            DelayData max = Collections.max(copy);
            DelayData min = Collections.min(copy);
            long sum = 0;
            for (DelayData data : copy) {
                sum += data.delay;
            }
            // 日常统计的平均值
            float aver = (float) sum / copy.size();
            ret = new HashMap<String, String>();
            ret.put("maxDelay", String.valueOf(max.delay));
            ret.put("meanDelay", String.valueOf(aver));
            ret.put("minDelay", String.valueOf(min.delay));
        } catch (Throwable e) {
            ret = new HashMap<String, String>();
        }

        return ret;
    }

    private static final class DelayData implements Comparable<DelayData> {
        long delay;

        long timestamp;

        public DelayData(long delay, long timestamp) {
            this.delay = delay;
            this.timestamp = timestamp;
        }

        /**
         * Orders by delay only; timestamp plays no part, so max and min in getInfo pick by delay.
         */
        private int compare(DelayData o) {
            return delay < o.delay ? -1 : delay == o.delay ? 0 : 1;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("MetaData{");
            sb.append("hungryDuration=").append(delay);
            sb.append(", timestamp=").append(timestamp);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int compareTo(DelayData d) {
            return this.compare(d);
        }
    }

    /**
     * Reusable runnable timing the span from begin() on the timer thread to run() on the main
     * thread.
     */
    private static final class DelayTask implements Runnable {

        private long startTime = -1;

        private long endTime = -1;

        public interface DelayListener {
            void onDelayed(DelayTask sensitiveRunnable);
        }

        DelayListener listener;

        public DelayTask(DelayListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            endTime = SystemClock.elapsedRealtime();
            listener.onDelayed(this);
        }

        public void begin() { // 重复使用时调用。
            startTime = SystemClock.elapsedRealtime();
            endTime = -1;
        }

        /**
         * Meaningful only after run() has set endTime; right after begin() it would return -1
         * minus startTime.
         */
        public long getDuration() {
            return endTime - startTime;
        }
    }
}
