/*
 * Runs a background thread that periodically flushes every real-time log category and then asks
 * for a merged upload of one of them. getInstance hands out a shared thread and replaces it once
 * it has terminated, and startRunner starts that shared thread only while it is still new. The
 * loop sleeps for the configured interval before each flush. It ends for good when stopped, when
 * real-time logging is disabled, when monitoring is in the background, or after ten idle minutes,
 * and a later getInstance call then builds a fresh thread.
 */
package com.alipay.mobile.tianyanadapter.logging.task;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.strategy.LogStrategyManager;
import com.alipay.mobile.common.logging.strategy.RealTimeConfig;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class RealTimeTaskRunner extends Thread {

    private static String logTag = "RealTimeTaskRunner";

    private static RealTimeTaskRunner instance = null;

    public static synchronized RealTimeTaskRunner getInstance() {
        // A Thread cannot be started twice, so a terminated runner is replaced with a new instance
        // instead of being reused.
        if (instance == null || instance.getState() == Thread.State.TERMINATED) {
            instance = new RealTimeTaskRunner();
            instance.setName("RealTimeTaskRunner");
        }

        return instance;
    }

    /**
     * start real-time uploader
     */
    public void startRunner() {
        // Acts on the static instance rather than on this, so calling it on any runner starts the
        // current shared one.
        if (instance != null) {
            LoggerFactory.getTraceLogger().info(logTag, "current is new, start... state = " + instance.getState());
            // Only a NEW thread may be started, so a running thread is left alone, and a start
            // failure from a race is logged.
            if (instance.getState() == Thread.State.NEW) {
                try {
                    instance.start();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(logTag, e);
                }
            }
        }
    }

    private boolean stop = false;

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // The exit checks run only before each sleep, so a stop or disable that arrives during the
        // sleep takes effect after one more flush and upload.
        while (true) {
            if (this.stop) {
                break;
            }

            if (!isRealTimeEnabled()) {
                break;
            }

            // an error is logged and the loop goes on
            try {
                if (TianyanLoggingStatus.isMonitorBackground()) {
                    LoggerFactory.getTraceLogger().info(logTag, "isMonitorBackground break");
                    break;
                }

                if (isLeisureLongTime()) {
                    LoggerFactory.getTraceLogger().info(logTag, "isLeisureLongTime break");
                    break;
                }

                // The interval is in seconds, so the default of 5 waits 5000 ms. An interrupt here
                // is caught below, and the loop then re-checks its exit conditions.
                Thread.sleep( getUploadInterval() * 1000 );
                String categary = flushRealTimeCategories();
                // Every category has already been flushed, and only the last one iterated is
                // uploaded, with isMergeUpload set. Null means there was no category or the flush
                // failed.
                if (categary != null) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("isMergeUpload", true);
                    extras.putString("event", "realtime");
                    LoggerFactory.getLogContext().uploadAfterSync(categary, null, extras);
                } else {
                    LoggerFactory.getTraceLogger().info(logTag, "no RealTimeCategory");
                }
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error(logTag, throwable);
            }
        }
    }

    private static boolean isLeisureLongTime() {
        // 10 * 60 * 1000 is 600000 ms, so the thread quits once the last recorded activity is more
        // than ten minutes old.
        boolean isLeisure = System.currentTimeMillis() - TrackIntegrator.getInstance().getLastActiveTime() > 10 * 60 * 1000;
        if (isLeisure) {
            LoggerFactory.getTraceLogger().info(logTag, "isLeisureLongTime > 10 min");
        }
        return isLeisure;
    }

    /**
     * 总开关是否开启，发送是否禁用
     * @return true enabled
     */
    private static boolean isRealTimeEnabled() {
        RealTimeConfig realTimeConfig = LogStrategyManager.getInstance().getRealTimeConfig();
        if (realTimeConfig != null) {
            return realTimeConfig.isEnable();
        }

        // A missing config counts as enabled, so the loop keeps running under defaults until a
        // config turns it off.
        return true;
    }

    private static int getUploadInterval() {
        RealTimeConfig realTimeConfig = LogStrategyManager.getInstance().getRealTimeConfig();
        int interval;
        if (realTimeConfig != null) {
            interval = realTimeConfig.getInterval();
            // Values of 1 or below become 1 second, so a configured 0 or -3 still waits one second
            // between passes.
            if (interval <= 1) {
                interval = 1;
            }
        } else {
            interval = 5;
        }

        return interval;
    }

    private static String flushRealTimeCategories() {
        String lastCategory = null;
        try {
            RealTimeConfig realTimeConfig = LogStrategyManager.getInstance().getRealTimeConfig();
            // A null config or a null category map throws here and is caught, which yields null so
            // run skips the upload.
            Set<Map.Entry<String, Boolean>> categories = realTimeConfig.getRealtimeCategory().entrySet();
            Iterator<Map.Entry<String, Boolean>> i = categories.iterator();
            Bundle extras = new Bundle();
            extras.putBoolean("needMove", true);
            while (i.hasNext()) {
                Map.Entry<String, Boolean> category = i.next();
                lastCategory = category.getKey();
                LoggerFactory.getLogContext().flush(lastCategory, false, extras);
            }
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error(logTag, throwable);
            lastCategory = null;
        }
        // Returns the key of the final entry in the map's iteration order, or null when the map is
        // empty.
        return lastCategory;
    }

    public boolean isIsStop() {
        return stop;
    }

    public void setStop(boolean mIsStop) {
        this.stop = mIsStop;
    }
}
