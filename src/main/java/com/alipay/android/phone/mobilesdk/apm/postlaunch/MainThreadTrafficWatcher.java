/*
 * Measures how busy the main looper is by registering itself through MainLooperLogger as a
 * message-logging Printer. A line starting with '>' marks a message's start and one starting with
 * '<' its end; each pair becomes a record linked to the previous one, so the gap to the next start
 * gives idle time. Records are built on the timer handler, shouldStop ends watching when more than
 * half of the recent window is idle, and getInfo averages over all records. Adding and removing
 * the printer are both posted to the main thread.
 */
package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import com.alipay.android.phone.mobilesdk.apm.base.MainLooperLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Sample the traffic condition of main thread.
 */
public class MainThreadTrafficWatcher extends BaseWatcher implements Printer {
    /**
     * Set on '>' and captured into a local on '<', so the posted record keeps this message's start
     * even if another message begins first.
     */
    private long messageStart;

    private volatile boolean tracing = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<TrafficRecord2> records = new LinkedList<TrafficRecord2>();

    private Queue<TrafficRecord2> recentRecords = new LimitedQueue<TrafficRecord2>(8);

    private TrafficRecord2 lastRecord;

    public MainThreadTrafficWatcher() {
    }

    @Override
    public void println(final String x) {
        // stop() is called before tracing is cleared because stop() posts removal of the printer
        // only while tracing is true.
        if (TextUtils.isEmpty(x) && tracing) {
            this.stop();
            tracing = false;
        }
        // Only the first character decides the case; any other first character is treated as the
        // end of logging.
        if (x.charAt(0) == '>') {
            messageStart = SystemClock.elapsedRealtime();
        } else if (x.charAt(0) == '<') {
            final long now = SystemClock.elapsedRealtime();
            final long start = messageStart;
            // Records are built on the timer handler so records, recentRecords and lastRecord
            // change on the same thread as the tick loop that calls shouldStop.
            this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TrafficRecord2 m = new TrafficRecord2(start, now);
                    records.add(m);
                    recentRecords.add(m);

                    if (lastRecord != null) {
                        // Linking lets computeDurations measure the idle gap from this record's
                        // end to the next record's start.
                        lastRecord.next = m;
                    }
                    lastRecord = m;
                }
            });
        } else if (tracing) {
            this.stop();
            tracing = false;
        }
    }

    @Override
    public void start() {
        // tracing guards against a second start; super.start begins the tick loop and the printer
        // is added later on the main thread.
        if (!tracing) {
            tracing = true;
            super.start();

            this.postToMain(new Runnable() {
                @Override
                public void run() {
                    MainLooperLogger.getInstance().addMessageLogging(MainThreadTrafficWatcher.this);
                }
            });
        }
    }

    @Override
    public boolean shouldStop() {
        boolean ret;
        try {
            // 最近记录中主线程空闲时间的比例大于0.5时结束检测。
            List<TrafficRecord2> copy = new ArrayList<TrafficRecord2>(recentRecords);
            // 计算空闲时间
            for (TrafficRecord2 record : copy) {
                // Only recent records get durations here; getInfo computes durations for all
                // records before summing.
                record.computeDurations();
            }
            // Each record's idle time is known only once its successor is linked, so the newest
            // record adds busy time but idle stays 0.
            double totalDuration = 0;
            double totalInterval = 0;
            for (TrafficRecord2 data : copy) {
                totalDuration += data.busyDuration;
                totalInterval += data.idleDuration;
            }
            // Example: busy 30 ms and idle 70 ms in the window give 70 / 100 = 0.7 > 0.5, so stop.
            // An empty window gives 0 / 0 = NaN, and NaN > 0.5 is false.
            ret = totalInterval / (totalDuration + totalInterval) > 0.5;
        } catch (Throwable e) {
            ret = false;
            LoggerFactory.getTraceLogger().error("MainThreadTrafficWatcher", "should stop for main traffic watcher.", e);
        }

        return ret;
    }

    @Override
    public void stop() {
        super.stop();
        LoggerFactory.getTraceLogger().info("MainThreadTrafficWatcher", "onStop:" + tracing);
        // Removal is posted only while tracing, matching the add posted in start().
        if (tracing) {
            this.postToMain(new Runnable() {
                @Override
                public void run() {
                    MainLooperLogger.getInstance().removeMessageLogging(MainThreadTrafficWatcher.this);
                }
            });
        }
    }

    @Override
    void sample() {
        // do nothing
    }

    @Override
    public Map<String, String> getInfo() {
        Map<String, String> ret;
        try {
            List<TrafficRecord2> copy = new LinkedList<TrafficRecord2>(this.records);

            double totalDuration = 0;
            double totalInterval = 0;
            for (TrafficRecord2 data : copy) {
                data.computeDurations();
                totalDuration += data.busyDuration;
                totalInterval += data.idleDuration;
            }

            // Divisions are on doubles, so zero records give NaN strings instead of throwing.
            int maxSize = copy.size();
            ret = new HashMap<String, String>();
            ret.put("avgBusy", String.valueOf(totalDuration / maxSize));
            ret.put("avgIdle", String.valueOf(totalInterval / maxSize));
            // Example: total busy 200 ms and idle 600 ms over 4 records give avgBusy 50.0, avgIdle
            // 150.0 and idleRate 0.75.
            ret.put("idleRate", String.valueOf(totalInterval / (totalDuration + totalInterval)));
        } catch (Throwable e) {
            ret = new HashMap<String, String>();
        }

        return ret;
    }

    private void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * One dispatched main-thread message, with timestamps from elapsedRealtime in milliseconds.
     */
    private static final class TrafficRecord2 {
        final long startTime;

        final long stopTime;

        long busyDuration;

        public long idleDuration;

        TrafficRecord2 next;

        public TrafficRecord2(long startTimestamp, long stopTimestamp) {
            this.startTime = startTimestamp;
            this.stopTime = stopTimestamp;
        }

        /**
         * Example: this message ends at 120 and the next starts at 135, so idleDuration is 15;
         * with no successor idleDuration keeps its earlier value, 0 at first.
         */
        public final void computeDurations() {
            this.busyDuration = this.stopTime - this.startTime;
            if (next != null) {
                this.idleDuration = next.startTime - this.stopTime;
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("MetaData{");
            sb.append("startTimestamp=").append(startTime);
            sb.append(", stopTimestamp=").append(stopTime);
            sb.append(", duration=").append(busyDuration);
            sb.append(", interval=").append(idleDuration);
            sb.append('}');
            return sb.toString();
        }
    }
}
