/*
 * Tracks how long each process has stayed alive by adding elapsed time into a per-process
 * SharedPreferences file. On start, processStartTask decides whether the stored record continues,
 * meaning its stamp is within 300000 ms of elapsedRealtime, or restarts at zero. checkAliveTask
 * then runs every processAliveTimeGap ms, adds the time since the last stamp and writes a fresh
 * stamp. Trace events can force a check or post a tick, which checks only if a full gap has passed
 * since lastRunTime. All three runnables share the worker handler and return early once the worker
 * is stopped; the static getters read the record left by earlier runs.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.worker;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;
import com.alipay.android.phone.mobilesdk.monitor.health.HealthSPCache;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class BackgroundProcessAliveWorker extends AbsHealthWorker {

    /**
     * 上一次运行时间
     */
    private volatile long lastRunTime = 0;

    /**
     * 进程启动尝试执行点
     */
    private final Runnable processStartTask = new Runnable() {
        @Override
        public final void run() {
            // Taken at entry so that lastRunTime marks when this run began, and the finally block
            // can log how long it took.
            final long before = SystemClock.elapsedRealtime();
            try {
                if (isStopped()) {
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "stop run process start runnable because it has stopped.");
                    return;
                }

                SharedPreferences sp = HealthSPCache.getPrivatePreferences(spFileName);
                // Missing keys read as -1; with a -1 stamp the difference below exceeds 300000
                // once the device has been up that long, so a first run normally clears the
                // record.
                long aliveTime = sp.getLong("health_bg_process_alive_time", -1L);
                long lastAliveTimeStamp = sp.getLong("health_bg_process_alive_time_last_timestamp", -1L);
                long currentAliveTimeStamp = SystemClock.elapsedRealtime();
                LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "process start and alive time is "
                + aliveTime + " ms.");
                boolean keepAlive = true;
                // A current value below the stored stamp means elapsedRealtime restarted, as after
                // a reboot; a gap over 300000 ms means the record is too old to continue. Example:
                // stamp 1000000 and now 1200000 gives 200000, so the time is kept; now 1400000
                // gives 400000, so it is cleared.
                if (currentAliveTimeStamp < lastAliveTimeStamp // 当前时间比记录时间还小
                || (currentAliveTimeStamp - lastAliveTimeStamp) > 300000L) { // 超过了保活阈值

                    keepAlive = false;
                }
                if (keepAlive) { // 保留保活时间
                    // Keeps the accumulated time but moves the stamp to now, so the next check
                    // adds only the time from this point on.
                    saveAliveRecord(aliveTime, currentAliveTimeStamp);
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "process start and keep alive time.");
                } else { // 清空保活时间
                    saveAliveRecord(0, currentAliveTimeStamp);
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "process start and clear alive time.");
                }

                // Starts the periodic chain; from here on checkAliveTask reschedules itself after
                // each run.
                scheduleCheckAlive(monitorManager.getConfigure().processAliveTimeGap);

                // Set only after the work succeeds, so a thrown error leaves the earlier value for
                // tickTask's gap test.
                lastRunTime = before;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "process start runnable error.", e);
            } finally {
                LoggerFactory.getTraceLogger().debug("BackgroundProcessAliveWorker", "process start runnable waste time "
                + (SystemClock.elapsedRealtime() - before) + " ms.");
            }
        }
    };

    /**
     * 保活监测任务
     */
    private final Runnable checkAliveTask = new Runnable() {
        @Override
        public final void run() {
            final long before = SystemClock.elapsedRealtime();
            try {
                if (isStopped()) {
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "stop run process check alive runnable because it has stopped.");
                    return;
                }

                long aliveTime = 0L /*本次监测任务执行时的存活时间（累计）*/;
                SharedPreferences sp = HealthSPCache.getPrivatePreferences(spFileName);
                long lastAliveTime = sp.getLong("health_bg_process_alive_time", -1L /*上一次存活时间（累计）*/);
                // A negative value means no record exists, so counting restarts from zero.
                if (lastAliveTime < 0) {
                    LoggerFactory.getTraceLogger().warn("BackgroundProcessAliveWorker", "process alive but alive time record is empty!");
                    aliveTime = 0L;
                } else {
                    long lastAliveTimeStamp = sp.getLong("health_bg_process_alive_time_last_timestamp", -1L /*上一次存活时间戳*/);
                    if (lastAliveTimeStamp == -1) { // 没有时间戳记录
                        // Without a stamp there is no reference point, so the stored total is kept
                        // unchanged and only gets a new stamp below.
                        aliveTime = lastAliveTime;
                    } else {
                        long currentAliveTimeStamp = SystemClock.elapsedRealtime();
                        long alreadyAliveTime = currentAliveTimeStamp - lastAliveTimeStamp /*距离上次记录已保活的时间*/;
                        // Math.max drops a negative delta when elapsedRealtime went backwards.
                        // Example: stored 60000 ms, stamp 1000000, now 1030000 gives 60000 + 30000
                        // = 90000.
                        aliveTime = lastAliveTime + Math.max(0, alreadyAliveTime);
                    }
                }

                // Writes the total together with a new stamp of now, so each run adds only its own
                // interval and time is never counted twice.
                updateAliveTime(aliveTime);

                lastRunTime = before;

                LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "update alive time, aliveTimeMs = "
                        + aliveTime + ", checkAliveTimeGap = " + monitorManager.getConfigure().processAliveTimeGap);

                // Checked again so that a worker stopped while this ran does not schedule another
                // check.
                if (!isStopped()) {
                    scheduleCheckAlive(monitorManager.getConfigure().processAliveTimeGap);
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "process check alive runnable error.", e);
            } finally {
                LoggerFactory.getTraceLogger().debug("BackgroundProcessAliveWorker", "check alive runnable waste time "
                        + (SystemClock.elapsedRealtime() - before) + " ms.");
            }
        }
    };

    /**
     * tick 任务
     */
    private final Runnable tickTask = new Runnable() {
        @Override
        public final void run() {
            long curClockTime = SystemClock.elapsedRealtime();
            try {
                LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "run tick");
                if (isStopped()) {
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "run tick has been given up");
                    return;
                }
                // A tick within processAliveTimeGap of the last completed start or check run does
                // nothing, because the delayed check already queued will cover that time.
                if (curClockTime - lastRunTime < monitorManager.getConfigure().processAliveTimeGap) {
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "run tick found in process check alive time gap, "
                    + "gap =" + monitorManager.getConfigure().processAliveTimeGap + ", elapsed =" + (curClockTime - lastRunTime));
                } else {
                    // The pending delayed check is removed first so that only one check chain
                    // stays queued after the immediate post.
                    monitorManager.getWorkerHandler().removeCallbacks(checkAliveTask);
                    monitorManager.getWorkerHandler().post(checkAliveTask);
                    LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "run tick and post check alive task immediately！");
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "run tick error", e);
            } finally {
                LoggerFactory.getTraceLogger().debug("BackgroundProcessAliveWorker", "run tick waste time "
                        + (SystemClock.elapsedRealtime() - curClockTime) + " ms.");
            }
        }
    };

    /**
     * 固定 SP 名字
     */
    private String spFileName = getSpFileName();


    /**
     * Field initializers, including spFileName, run after super returns and before this log line,
     * so the name is already set here.
     */
    public BackgroundProcessAliveWorker(AppHealthMonitorManager monitorManager) {
        super(monitorManager);
        LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "private SharedPreference's file name: " + spFileName);
    }

    /**
     * 计划下次保活监测时间
     */
    private void scheduleCheckAlive(long delayTimeMs) {
        // postDelayed does not remove an earlier pending checkAliveTask; callers that must avoid
        // duplicates remove it first.
        monitorManager.getWorkerHandler().postDelayed(checkAliveTask, delayTimeMs);
        LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "schedule next background process check alive, delayMs = " + delayTimeMs);
    }

    /**
     * 更新后台存活时间
     *
     * @param aliveTimeMs 累计后台保活的时间
     */
    private void updateAliveTime(long aliveTimeMs) {
        saveAliveRecord(aliveTimeMs, SystemClock.elapsedRealtime());
    }

    private void saveAliveRecord(long aliveTime, long aliveTimeStamp) {
        // commit writes synchronously and returns false on failure, which is only logged. The
        // start key is wall-clock now minus aliveTime, the moment the accumulated span began; for
        // 90000 ms alive it lies 90 seconds before the current time.
        if(!HealthSPCache.getPrivatePreferences(spFileName)
                .edit()
                .putLong("health_bg_process_alive_time", aliveTime)
                .putLong("health_bg_process_alive_time_last_timestamp", aliveTimeStamp)
                .putLong("health_bg_process_alive_time_start", System.currentTimeMillis() - aliveTime)
                .commit()) {
            LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "update alive record time error");
        }
    }

    /**
     * 获得后台保活开始的时间
     */
    public static long getLastAliveStartTime() {
        // Stays -1 when the key is missing or reading throws.
        long lastAliveTimeStart = -1L;
        try {
            String privateSpName = getSpFileName();
            lastAliveTimeStart = HealthSPCache.getPrivatePreferences(privateSpName)
                    .getLong("health_bg_process_alive_time_start", -1L);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "can't get last alive start time", e);
        }

        return lastAliveTimeStart;
    }

    /**
     * 获取最近一次后台保活的累计时间
     * 注意：超过保活阈值时清空保活记录，否则刷新记录时间戳
     */
    public static long getLastAliveTime() {
        long lastAliveTime = 0L;
        try {
            String privateSpName = getSpFileName();
            LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "get last alive time by sp file: " + privateSpName);
            // Unlike the worker, a missing time and a missing stamp both read as 0 here, so with
            // no record the method returns 0.
            lastAliveTime = HealthSPCache.getPrivatePreferences(privateSpName)
                    .getLong("health_bg_process_alive_time", 0L);
            long lastAliveTimeStamp = HealthSPCache.getPrivatePreferences(privateSpName)
                    .getLong("health_bg_process_alive_time_last_timestamp", 0L);
            long currentAliveTimeStamp = SystemClock.elapsedRealtime();

            // Same staleness rule as processStartTask, applied to the stored stamp against the
            // current elapsedRealtime.
            if (currentAliveTimeStamp < lastAliveTimeStamp // 当前时间比记录时间还小
                    || (currentAliveTimeStamp - lastAliveTimeStamp) > 300000L) { // 超过了保活阈值
                // apply writes asynchronously, and the returned value is the one read before
                // clearing, so a stale total is reported once and then reset.
                HealthSPCache.getPrivatePreferences(privateSpName)
                        .edit()
                        .putLong("health_bg_process_alive_time", 0L)
                        .putLong("health_bg_process_alive_time_last_timestamp", -1L)
                        .putLong("health_bg_process_alive_time_start", -1L)
                        .apply();
                LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "get last alive time and clear it.");
            } else { // 保留保活时间
                // Refreshing the stamp keeps the record current, so a worker started within 300000
                // ms of this call still continues it.
                HealthSPCache.getPrivatePreferences(privateSpName)
                        .edit()
                        .putLong("health_bg_process_alive_time_last_timestamp", currentAliveTimeStamp)
                        .apply();
                LoggerFactory.getTraceLogger().info("BackgroundProcessAliveWorker", "get last alive time and keep it.");
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "can't get last alive time", e);
            // Any failure reports 0, the same as having no record.
            lastAliveTime = 0L;
        }

        return lastAliveTime;
    }

    private static String getSpFileName() {
        // Appending the process alias gives each process its own file, so records from different
        // processes never mix.
        return "HealthMonitorPrivateSp_" + LoggerFactory.getProcessInfo().getProcessAlias();
    }


    @Override
    public final void start() {
        super.start();
        // All pending tasks are removed before posting, so repeated start calls don't leave
        // duplicate tasks queued.
        monitorManager.getWorkerHandler().removeCallbacks(processStartTask);
        monitorManager.getWorkerHandler().removeCallbacks(tickTask);
        monitorManager.getWorkerHandler().removeCallbacks(checkAliveTask);

        boolean success = monitorManager.getWorkerHandler().post(processStartTask);
        if (!success) {
            LoggerFactory.getTraceLogger().error("BackgroundProcessAliveWorker", "start background process alive worker fail");
        }
    }

    @Override
    public final void stop() {
        super.stop();
        monitorManager.getWorkerHandler().removeCallbacks(processStartTask);
        monitorManager.getWorkerHandler().removeCallbacks(tickTask);
        monitorManager.getWorkerHandler().removeCallbacks(checkAliveTask);
    }

    @Override
    public final void onTraceEvent(int type) {
        if (isStopped()) {
            LoggerFactory.getTraceLogger().debug("BackgroundProcessAliveWorker", "trace event but has been stopped.");
        } else {
            // Type 4 runs a check ahead of everything queued, 3 replaces any pending tick with a
            // normal check, 2 posts a tick; other types are ignored.
            switch (type) {
                case 4:
                    postCheckAliveAtFront();
                    break;
                case 3:
                    postCheckAlive();
                    break;
                case 2:
                    postTick();
                    break;
                // 忽略其他点
            }
        }
    }

    private void postCheckAliveAtFront() {
        // Runs before anything already queued; any delayed checkAliveTask already pending stays
        // queued as well.
        monitorManager.getWorkerHandler().postAtFrontOfQueue(checkAliveTask);
    }

    private void postCheckAlive() {
        monitorManager.getWorkerHandler().removeCallbacks(tickTask);
        monitorManager.getWorkerHandler().post(checkAliveTask);
    }

    private void postTick() {
        // Removing first keeps at most one tick pending at a time.
        monitorManager.getWorkerHandler().removeCallbacks(tickTask);
        monitorManager.getWorkerHandler().post(tickTask);
    }
}
