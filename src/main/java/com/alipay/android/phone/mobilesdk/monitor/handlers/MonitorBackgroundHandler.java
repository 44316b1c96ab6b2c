/*
 * Schedules three delayed monitor jobs when the monitor goes to the background, at levels 0, 1 and
 * 2 with default delays of 0, 1 and 5 minutes. Delays and an off switch come from
 * "monitor_MonitorBg*" config keys. Each background callback cancels the jobs it last held before
 * registering new MonitorBackgroundJob instances on APMTimer. A foreground callback cancels them
 * and also clears the strict and relaxed background flags that level 1 and level 2 jobs set.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.concurrent.TimeUnit;

/**
 * Handles Monitor Background Transition
 *
 */
public class MonitorBackgroundHandler {
    /**
     * Default delays in milliseconds for levels 1 and 2.
     */
    private static final long ONE_MINUTE_MS = TimeUnit.MINUTES.toMillis(1);
    private static final long FIVE_MINUTES_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Set once by getOrCreate and never cleared.
     */
    private static MonitorBackgroundHandler instance;

    private Context context;

    /**
     * 注册的后台定时器
     */
    private AbstractBackgroundJob level0Job;
    private AbstractBackgroundJob level1Job;
    private AbstractBackgroundJob level2Job;

    /**
     * Only the first caller's Context is stored; later calls return the existing instance
     * unchanged.
     */
    public static synchronized MonitorBackgroundHandler getOrCreate(Context context) {
        if (instance == null) {
            instance = new MonitorBackgroundHandler(context);
        }
        return instance;
    }

    /**
     * Throws if getOrCreate has not run yet, instead of returning null.
     */
    public static MonitorBackgroundHandler get() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    private MonitorBackgroundHandler(Context context) {
        this.context = context;
    }

    /**
     * 取消当前注册的Job。
     */
    private void cancelJobs() {
        // Fields are still null before the first background callback;
        // AbstractBackgroundJob.unregisterIfIdle receives them as they are.
        AbstractBackgroundJob.unregisterIfIdle(level0Job);
        AbstractBackgroundJob.unregisterIfIdle(level1Job);
        AbstractBackgroundJob.unregisterIfIdle(level2Job);

        level0Job = null;
        level1Job = null;
        level2Job = null;
    }

    /**
     * Monitor进入前台回调。
     */
    public final void onMonitorForeground() {
        LoggerFactory.getTraceLogger().info("MonitorBackgroundHandler", "onMonitorForeground, unregister background jobs");
        cancelJobs();
        // Both flags are cleared after the jobs are cancelled, so flags set by jobs that already
        // ran do not outlast the return to the foreground.
        TianyanLoggingDelegator.setStrictBackground(false);
        TianyanLoggingDelegator.setRelaxedBackground(false);
    }

    /**
     * Monitor进入后台回调。
     */
    public final void onMonitorBackground() {
        LoggerFactory.getTraceLogger().info("MonitorBackgroundHandler", "onMonitorBackground, register background jobs");
        // Cancelling first stops repeated background callbacks from stacking job sets.
        cancelJobs();

        String bgDisable = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_MonitorBgDisable", "");
        // Only the exact string "true" disables the jobs, and the cancel above has already removed
        // the old ones.
        if ("true".equals(bgDisable)) {
            LoggerFactory.getTraceLogger().info(
                    "MonitorBackgroundHandler",
                    "onMonitorBackground, return by config");
            return;
        }

        /*
         * get configured delays
         */
        long delayTime_0 = 0L;
        // Defaults used when a config value is empty or fails to parse.
        long delayTime_1 = ONE_MINUTE_MS;
        long delayTime_2 = FIVE_MINUTES_MS;

        String delayValue_0 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_MonitorBgDelayTime_0", "");
        String delayValue_1 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_MonitorBgDelayTime_1", "");
        String delayValue_2 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_MonitorBgDelayTime_2", "");

        // A valid long replaces the millisecond default as it stands; "abc" is logged and the
        // default kept; negative values pass through.
        if (!TextUtils.isEmpty(delayValue_0)) {
            try {
                delayTime_0 = Long.parseLong(delayValue_0);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("MonitorBackgroundHandler",
                        tr);
            }
        }

        if (!TextUtils.isEmpty(delayValue_1)) {
            try {
                delayTime_1 = Long.parseLong(delayValue_1);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("MonitorBackgroundHandler",
                        tr);
            }
        }

        if (!TextUtils.isEmpty(delayValue_2)) {
            try {
                delayTime_2 = Long.parseLong(delayValue_2);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("MonitorBackgroundHandler",
                        tr);
            }
        }

        /*
         * new job and register
         */
        level0Job = new MonitorBackgroundJob(context, 0);
        // The level given here selects the work done in MonitorBackgroundJob.runJob.
        level1Job = new MonitorBackgroundJob(context, 1);
        level2Job = new MonitorBackgroundJob(context, 2);

        // Each job gets its own delay, so the order in which they run follows the delays and not
        // the level numbers.
        APMTimer.getInstance().register(level0Job, delayTime_0);
        APMTimer.getInstance().register(level1Job, delayTime_1);
        APMTimer.getInstance().register(level2Job, delayTime_2);
    }
}
