/*
 * Schedules a staircase of delayed memory and log jobs when the app container moves to the
 * background, and withdraws them when it returns to the foreground. A single shared instance holds
 * the five jobs it last registered, for levels 0, 1, 2, 3 and 9. Each background callback first
 * cancels that set and then, unless remote config disables it, reads per-level delay overrides and
 * registers fresh FrameworkBackgroundJob instances on APMTimer. The default delays are 0, 1, 2, 5
 * and 40 minutes. A foreground callback only cancels, so a level whose delay has not yet elapsed
 * does not run.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.tools.MemoryUtil;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.concurrent.TimeUnit;

/**
 * Handles Framework Background Transition
 *
 */
public class FrameworkBackgroundHandler {
    /**
     * Default delays in milliseconds for levels 1, 2, 3 and 9; level 0 defaults to no delay inside
     * onFrameworkBackground.
     */
    private static final long ONE_MINUTE_MS = TimeUnit.MINUTES.toMillis(1);
    private static final long TWO_MINUTES_MS = TimeUnit.MINUTES.toMillis(2);
    private static final long FIVE_MINUTES_MS = TimeUnit.MINUTES.toMillis(5);
    private static final long FORTY_MINUTES_MS = TimeUnit.MINUTES.toMillis(40);

    /**
     * Set once by getOrCreate and never cleared. Only getOrCreate is synchronized, so get() reads
     * it without that lock.
     */
    private static FrameworkBackgroundHandler instance;

    private Context context;

    /**
     * 注册的后台定时器
     */
    private AbstractBackgroundJob level0Job;
    private AbstractBackgroundJob level1Job;
    private AbstractBackgroundJob level2Job;
    private AbstractBackgroundJob level3Job;
    private AbstractBackgroundJob level9Job;

    /**
     * The Context from the first call is kept for the life of the process; contexts passed in
     * later calls are ignored.
     */
    public static synchronized FrameworkBackgroundHandler getOrCreate(Context context) {
        if (instance == null) {
            instance = new FrameworkBackgroundHandler(context);
        }
        return instance;
    }

    /**
     * Fails fast instead of returning null when getOrCreate has not yet run in this process.
     */
    public static FrameworkBackgroundHandler get() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    private FrameworkBackgroundHandler(Context context) {
        this.context = context;
    }

    /**
     * 取消当前注册的Job。
     */
    private void cancelJobs() {
        // Each held job goes to AbstractBackgroundJob.unregisterIfIdle, including null fields
        // before the first background callback; how idle or null jobs are treated is decided
        // there.
        AbstractBackgroundJob.unregisterIfIdle(level0Job);
        AbstractBackgroundJob.unregisterIfIdle(level1Job);
        AbstractBackgroundJob.unregisterIfIdle(level2Job);
        AbstractBackgroundJob.unregisterIfIdle(level3Job);
        AbstractBackgroundJob.unregisterIfIdle(level9Job);

        // Dropping the references means a later cancel will not pass these jobs again, and the
        // next background callback starts from an empty set.
        level0Job = null;
        level1Job = null;
        level2Job = null;
        level3Job = null;
        level9Job = null;

        // Pending memory updates are discarded together with the jobs, so a foreground return
        // clears both.
        MemoryUtil.removePendingUpdates();
    }

    /**
     * 容器进入前台回调。
     */
    public final void onFrameworkForeground() {
        LoggerFactory.getTraceLogger().info("FrameworkBackgroundHandler", "onFrameworkForeground, unregister background jobs");
        cancelJobs();
    }

    /**
     * 容器进入后台回调。
     */
    public final void onFrameworkBackground() {
        LoggerFactory.getTraceLogger().info("FrameworkBackgroundHandler", "onFrameworkBackground, register background jobs");
        // Cancelling first keeps repeated background callbacks from leaving two sets of jobs
        // registered at once.
        cancelJobs();

        String bgDisable = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_FrameworkBgDisable", "");
        // Only the exact string "true" disables scheduling. Because the old jobs were already
        // cancelled above, a disabled config leaves no job registered.
        if ("true".equals(bgDisable)) {
            LoggerFactory.getTraceLogger().info("FrameworkBackgroundHandler", "onFrameworkBackground, return by config");
            return;
        }

        /*
         * get configured delays
         */

        long delayTime_0 = 0L;
        // Defaults that stay in force for any level whose config value is missing or not a valid
        // long.
        long delayTime_1 = ONE_MINUTE_MS;
        long delayTime_2 = TWO_MINUTES_MS;
        long delayTime_3 = FIVE_MINUTES_MS;
        long delayTime_9 = FORTY_MINUTES_MS;

        String delayValue_0 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_FrameworkBgDelayTime_0", "");
        String delayValue_1 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_FrameworkBgDelayTime_1", "");
        String delayValue_2 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_FrameworkBgDelayTime_2", "");
        String delayValue_3 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_FrameworkBgDelayTime_3", "");
        String delayValue_9 = TianyanLoggingStatus.getConfigValueByKey(
                "monitor_FrameworkBgDelayTime_9", "");

        // The config string replaces the millisecond default as it stands, so "120000" equals
        // TWO_MINUTES_MS. A value such as "2m" throws inside parseLong, is logged, and the default
        // is kept. Negative values are not rejected here.
        if (!TextUtils.isEmpty(delayValue_0)) {
            try {
                delayTime_0 = Long.parseLong(delayValue_0);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("FrameworkBackgroundHandler", tr);
            }
        }

        if (!TextUtils.isEmpty(delayValue_1)) {
            try {
                delayTime_1 = Long.parseLong(delayValue_1);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("FrameworkBackgroundHandler", tr);
            }
        }

        if (!TextUtils.isEmpty(delayValue_2)) {
            try {
                delayTime_2 = Long.parseLong(delayValue_2);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("FrameworkBackgroundHandler", tr);
            }
        }

        if (!TextUtils.isEmpty(delayValue_3)) {
            try {
                delayTime_3 = Long.parseLong(delayValue_3);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("FrameworkBackgroundHandler", tr);
            }
        }

        if (!TextUtils.isEmpty(delayValue_9)) {
            try {
                delayTime_9 = Long.parseLong(delayValue_9);
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().error("FrameworkBackgroundHandler", tr);
            }
        }

        /*
         * new job and register
         */

        level0Job = new FrameworkBackgroundJob(context, 0);
        // Each job is told its level, which selects its work in FrameworkBackgroundJob.runJob.
        level1Job = new FrameworkBackgroundJob(context, 1);
        level2Job = new FrameworkBackgroundJob(context, 2);
        level3Job = new FrameworkBackgroundJob(context, 3);
        level9Job = new FrameworkBackgroundJob(context, 9);

        // The five jobs are registered independently, each with its own delay, so their run order
        // follows the delays rather than the level numbers.
        APMTimer.getInstance().register(level0Job, delayTime_0);
        APMTimer.getInstance().register(level1Job, delayTime_1);
        APMTimer.getInstance().register(level2Job, delayTime_2);
        APMTimer.getInstance().register(level3Job, delayTime_3);
        APMTimer.getInstance().register(level9Job, delayTime_9);
    }
}
