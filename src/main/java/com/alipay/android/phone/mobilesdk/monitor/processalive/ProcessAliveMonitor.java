/*
 * Adds up how long this process and the device have been alive in a per-process SharedPreferences
 * file and hands the totals to a report. Timer ticks update a running "processAliveTime" sum and a
 * boot entry whose key ends in the boot's wall-clock start and whose value is the latest tick
 * time. onProcessAliveReport sums last-tick-minus-start over every boot entry, adds the stored
 * foreground span, and on the first report of a day clears the file and starts a new boot entry at
 * the current time. The context field and deviceAliveKey must be set, by a tick or report and by
 * updateDeviceAliveKey, before saveDeviceAliveTime runs.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 进程存活时长和设备开机时长监测
 */
public class ProcessAliveMonitor implements TianyanMonitorDelegator.TimeTickTriggerDelegate,
                                 TianyanMonitorDelegator.ProcessAliveReportDelegate {

    /**
     * The file name includes the process tag, so each process keeps separate counters.
     */
    private static final String TAG = LoggerFactory.getProcessInfo().getProcessTag()
                                      + "_ProcessAliveMonitor";
    // 数据节奏定时器
    private static final long   REPORT_INTERVAL_MS = TimeUnit.SECONDS.toMillis(30);

    private Context             context;
    private long                lastTickTime;                                      // wall-clock
    private String              deviceAliveKey;
    private String              rebootTimeKey;

    // onTrigger event returns, no need to report
    @Override
    public Object onTimeTickTrigger(String bizKey, Context context, long deltaElasped) {
        this.context = context;
        boolean isOnDayFirstly = false;
        // lastTickTime is 0 only before the first tick; that tick measures from the process launch
        // time and always saves.
        if (lastTickTime == 0) {
            // 进程启动的时间
            lastTickTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
            isOnDayFirstly = true;
        }
        long now = System.currentTimeMillis();
        long delta = now - lastTickTime;
        // lastTickTime moves only when saving, so skipped ticks still count. Example: launch at 0
        // s, ticks at 5 s (first, saves 5000 ms), 20 s (15000 < 30000, skipped), 40 s (saves
        // 35000); the stored total is 40000 ms.
        if (isOnDayFirstly || delta >= REPORT_INTERVAL_MS) {
            lastTickTime = now;

            // wall-clock time
            saveProcessAliveTime(delta);
            saveDeviceAliveTime();
        }
        return null;
    }

    @Override
    public Bundle onProcessAliveReport(String bizKey, Context context, long deltaElasped,
                                       boolean isOnDayFirstly) {
        LoggerFactory.getTraceLogger().info("ProcessAliveMonitor", "onProcessAliveReport");
        Bundle ext = new Bundle();

        // 从sp中读取
        this.context = context;
        final SharedPreferences sp = this.context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // 1.获取进程存活时长
        long processAliveTime = sp.getLong("processAliveTime", 0);
        Map<String, Long> allAliveTime = null;
        Map<String, ?> map = sp.getAll();
        if (map != null && map.size() > 0) {
            // The cast is unchecked; an entry whose value isn't a Long fails inside the per-entry
            // try below and is skipped.
            allAliveTime = (Map<String, Long>) sp.getAll();
        }

        // 遍历设备存活时间key=value，只关注不同的设备存活时长总和即可
        long deviceTotalAliveTime = 0;
        if (allAliveTime != null && allAliveTime.size() > 0) {
            for (Map.Entry<String, Long> item : allAliveTime.entrySet()) {
                try {
                    String key = item.getKey();
                    // Only boot entries count, and "processAliveTime" lacks the prefix. Example:
                    // key "deviceAliveTime1000" with value 61000 adds 60000; a suffix that isn't a
                    // number is logged and skipped.
                    if (key.startsWith("deviceAliveTime")) {
                        String value = key.substring("deviceAliveTime".length());
                        long startTime = Long.parseLong(value);
                        long endTime = item.getValue();
                        deviceTotalAliveTime += (endTime - startTime);
                    }
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().error("ProcessAliveMonitor",
                        "onProcessAliveReport", t);
                }
            }
        }

        // 2.获取进程前台存活时长
        ProcessAliveHandler.getInstance().recordForegroundTime();
        long fgAliveTime = MonitorSPCache.requireInstance().getLong("onForegroundTimespan", 0L);

        // 存入ext
        ext.putString("processAliveTime", String.valueOf(processAliveTime));
        ext.putString("deviceAliveTime", String.valueOf(deviceTotalAliveTime));
        ext.putString("foregroundTime", String.valueOf(fgAliveTime));

        // 判断是否要清理数据
        if (isOnDayFirstly) {
            // clear the alive time record in sp
            sp.edit().
                    clear().
                    apply();
            MonitorSPCache.requireInstance().putLongAsync("onForegroundTimespan", 0);
            long rebootTime = System.currentTimeMillis();
            MonitorSPCache.requireInstance().putLongAsync(this.rebootTimeKey, rebootTime);
            deviceAliveKey = "deviceAliveTime" + rebootTime;
        }
        return ext;
    }

    // 跟存储的上次设备启动时间（wall-clock）进行同步
    public final void updateDeviceAliveKey() {
        // A missing entry reads as 0, which is earlier than any real reboot time and so takes the
        // fuzzy branch.
        long rebootTime_t = MonitorSPCache.requireInstance().getLong(rebootTimeKey, 0);
        long rebootTime_tActual = MonitorFactory.getTimestampInfo()
            .getDeviceCurrentRebootExactTime();

        // Example: a stored 0 against an exact reboot time of 5000 selects the fuzzy time; a
        // stored value at or after the exact time, such as one written at a day rollover, is
        // reused.
        if (rebootTime_t < rebootTime_tActual) {
            // sp中存的早于实际重启时间，使用模糊的重启时间
            long rebootTime_fuzzy = MonitorFactory.getTimestampInfo()
                .getDeviceCurrentRebootFuzzyTime();

            deviceAliveKey = "deviceAliveTime" + rebootTime_fuzzy;

        } else {
            // 用上一次存储的重启时间来做为这次进程的key
            deviceAliveKey = "deviceAliveTime" + rebootTime_t;
        }
        // Writing at once gives the new key an entry before the next report.
        saveDeviceAliveTime();
    }

    private void saveProcessAliveTime(long delta) {
        final SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // Read-add-write: the file persists the sum across process restarts until a day-first
        // report clears it.
        long last = sp.getLong("processAliveTime", 0);
        long aliveTime = last + delta;
        sp.edit().
                putLong("processAliveTime", aliveTime).
                apply();

    }

    private void saveDeviceAliveTime() {
        long tick = System.currentTimeMillis();

        final SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // Each call overwrites the same key with the newest time, so the value is the last moment
        // the device was seen alive under that boot.
        sp.edit()
                .putLong(deviceAliveKey, tick)
                .apply();
    }

}
