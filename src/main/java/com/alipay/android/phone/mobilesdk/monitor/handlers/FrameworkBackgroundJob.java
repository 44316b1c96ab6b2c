/*
 * Performs one timed step of the framework background sequence, and the level given at
 * construction selects the step. Level 0 records a "background" memory sample and reports every
 * collected memory label. Levels 1, 2 and 3 record a labelled sample, flush logs and broadcast
 * their level, with level 1 also reporting MemoryMonitor health. Level 9 records a sample and a
 * footprint when PSS reaches 300 MB. Every level except 0 does its work only if the framework is
 * still in the background when the job fires. The done flag, returned from shouldKeepRunning,
 * becomes true once runJob reaches its end.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.monitor.tools.MemoryUtil;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorAbility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background job for framework background
 *
 */
public class FrameworkBackgroundJob extends AbstractBackgroundJob {
    /**
     * Used for memory queries, the activity stack and broadcasts.
     */
    private Context context;

    /**
     * Only 0, 1, 2, 3 and 9 select work; any other value skips to setting done.
     */
    private int backgroundLevel; // 取值0、1、2、3或9
    /**
     * False until runJob completes; its meaning to the timer lies in AbstractBackgroundJob.
     */
    private boolean done;

    public FrameworkBackgroundJob(Context context, int backgroundLevel) {
        this.context = context;
        this.backgroundLevel = backgroundLevel;
    }

    /**
     * Returns done unchanged: false before the first run and true after it.
     */
    @Override
    public final boolean shouldKeepRunning() {
        return done;
    }

    @Override
    protected final void runJob() {
        LoggerFactory.getTraceLogger().info("FrameworkBackgroundJob", "time to run, backgroundLevel: " + backgroundLevel);
        // Level 0 runs whatever the current foreground state, because it sits outside the
        // isFrameworkBackground check.
        if (backgroundLevel == 0) {
            MemoryUtil.updateMemoryUsage("background");
            // Reports memory usage, including the "background" sample taken on the line above.
            checkAndUnregister();
        } else {
            // The later levels are skipped if the app returned to the foreground between
            // scheduling and firing.
            if (TianyanLoggingStatus.isFrameworkBackground()) {
                if (backgroundLevel == 1) {
                    // 上报Memory Monitor
                    reportMemoryMonitorInfo();

                    MemoryUtil.updateMemoryUsage("background1");
                    // Flushes the "applog" category first, then calls flush again with a null
                    // category. Neither flush call is wrapped in a try block.
                    LoggerFactory.getLogContext().flush("applog", false);
                    LoggerFactory.getLogContext().flush(null, false);
                } else if (backgroundLevel == 2) {
                    MemoryUtil.updateMemoryUsage("background2");
                    LoggerFactory.getLogContext().flush("applog", false);
                    LoggerFactory.getLogContext().flush(null, false);
                } else if (backgroundLevel == 3) {
                    MemoryUtil.updateMemoryUsage("background3");
                    LoggerFactory.getLogContext().flush("applog", false);
                    LoggerFactory.getLogContext().flush(null, false);
                } else if (backgroundLevel == 9) {
                    // 上报Memory
                    MemoryUtil.updateMemoryUsage("background9");

                    // 上报Footprint(totalPss不小于300M时)
                    monitorFootprint();
                }

                // The broadcast goes out after that level's sample and flushes, so receivers get
                // it once the data is written.
                if (backgroundLevel == 1 || backgroundLevel == 2 || backgroundLevel == 3) {
                    sendBackgroundBroadcast();
                }
            } else {
                LoggerFactory.getTraceLogger().warn("FrameworkBackgroundJob", "is no longer in background");
            }
        }

        // Reached even when the app was no longer in the background. If an uncaught exception
        // leaves runJob early, done stays false.
        done = true;
    }

    /**
     * 上报内存数据。
     */
    private static void checkAndUnregister() {
        // Labels are handed over in this order, including "clientLaunch" and "max" besides the
        // five background labels written by the jobs. Any failure is logged and swallowed, so
        // runJob still sets done.
        try {
            List<String> memoryToReport = new ArrayList<String>();
            memoryToReport.add("clientLaunch");
            memoryToReport.add("max");
            memoryToReport.add("background");
            memoryToReport.add("background1");
            memoryToReport.add("background2");
            memoryToReport.add("background3");
            memoryToReport.add("background9");

            MemoryUtil.reportMemoryUsages(memoryToReport);
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error("FrameworkBackgroundJob", "doJob, handleMemoryInLevel_0", tr);
        }
    }

    /**
     * 上报MemoryMonitorInfo，上报后清空
     */
    private static void reportMemoryMonitorInfo() {
        try {
            // The returned Bundle is the only data source for this report.
            Bundle memInfo = MemoryMonitor.getInstance().getHealthThenReset();
            // A null or empty Bundle produces a trace line and no performance event.
            if ((memInfo != null) && (memInfo.size() > 0)) {
                LoggerFactory.getTraceLogger().info("MemoryMonitor", "background report start");
                Performance performance = new Performance();
                performance.setSubType("MemoryMonitor");
                performance.setParam1("background");
                // Empty keys are skipped. Bundle.getString yields null for a missing or non-string
                // value, and that null is added as the ext param as it is.
                for (String key : memInfo.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = memInfo.getString(key);
                        performance.addExtParam(key, value);
                        LoggerFactory.getTraceLogger().info("MemoryMonitor", key + "=" + value);
                    }
                }
                // The event is written, then the performance category is flushed, then an upload
                // is requested, in that order.
                LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_PERFORMANCE, false);
                LoggerFactory.getLogContext().uploadAfterSync(LogCategory.CATEGORY_PERFORMANCE);
                LoggerFactory.getTraceLogger().info("MemoryMonitor", "report memInfo on background");
            } else {
                LoggerFactory.getTraceLogger().info("MemoryMonitor", "no memInfo on background");
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error("FrameworkBackgroundJob", "doJob, handleMemoryInLevel_1", tr);
        }
    }

    /**
     * 上报内存和activity信息的Footprint(totalPss不小于300M时)
     */
    private void monitorFootprint() {
        try {
            // Marks the start of data collection; deltaTime below measures how long getMemoryInfo
            // and the activity-stack lookup took.
            final long startTime = SystemClock.uptimeMillis();
            Debug.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(context, -1, null);

            // Without memory info the footprint is skipped; the trace error is the only output.
            if (memoryInfo == null) {
                LoggerFactory.getTraceLogger().error("FrameworkBackgroundJob", "doMonitor: null memoryInfo");
                return;
            } else {
                LoggerFactory.getTraceLogger().info("FrameworkBackgroundJob", "doMonitor");
            }
            final long totalPss = memoryInfo.getTotalPss();
            final long totalPrivateDirty = memoryInfo.getTotalPrivateDirty();
            final long totalSharedDirty = memoryInfo.getTotalSharedDirty();
            final long dalvikHeapAlloc = APMUtil.getDalvikHeapAlloc();
            final String activityStack = APMUtil.getActivityStack(context, "&");
            final long deltaTime = SystemClock.uptimeMillis() - startTime;

            StringBuilder logMsg = new StringBuilder();
            logMsg.append("doMonitor");
            logMsg.append(": totalPss = ").append(totalPss);
            logMsg.append(", totalPrivateDirty = ").append(totalPrivateDirty);
            logMsg.append(", totalSharedDirty = ").append(totalSharedDirty);
            logMsg.append(", dalvikHeapAlloc = ").append(dalvikHeapAlloc);
            logMsg.append(", deltaTime = ").append(deltaTime);
            logMsg.append(", activityStack = ").append(activityStack);
            LoggerFactory.getTraceLogger().info("FrameworkBackgroundJob", logMsg.toString());

            // Debug.MemoryInfo totals are in kilobytes, so the threshold is 300 * 1024 = 307200
            // KB, that is 300 MB. A totalPss of 310000 is reported and 250000 is only traced.
            if (totalPss >= 300 * 1024L) {
                Map<String, String> extParams = new HashMap<String, String>();
                extParams.put("totalPss", String.valueOf(totalPss));
                extParams.put("totalPrivateDirty", String.valueOf(totalPrivateDirty));
                extParams.put("totalSharedDirty", String.valueOf(totalSharedDirty));
                extParams.put("dalvikHeapAlloc", String.valueOf(dalvikHeapAlloc));
                extParams.put("deltaTime", String.valueOf(deltaTime));
                extParams.put("activityStack", activityStack);
                // Sends the same values as the trace line, keyed by name, with the three null
                // arguments left empty.
                LoggerFactory.getMonitorLogger().footprint("FrameworkBackgroundHandler", "FrameworkBackgroundJob", null,
                        null, null, extParams);
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error("FrameworkBackgroundJob", "doJob, handleMemoryInLevel_9", tr);
        }
    }

    /**
     * 发送容器进入后台回调广播。
     * 广播的action为：context.getPackageName() + ".monitor.action.BACKGROUND_DELAY_EVENT"
     * Extra数据key为 "level"。
     */
    private void sendBackgroundBroadcast() {
        // The action is built from the package name, so for package "com.example" it is
        // "com.example.monitor.action.BACKGROUND_DELAY_EVENT".
        final String packageName = context.getPackageName();

        // for system broadcast

        Intent sysIntent = new Intent(packageName + ".monitor.action.BACKGROUND_DELAY_EVENT");
        // The extra is the int level, which is always 1, 2 or 3 at this point.
        sysIntent.putExtra("level", backgroundLevel);
        try {
            // Restricts delivery to this package; if setting the package fails, the broadcast is
            // still sent without it.
            sysIntent.setPackage(packageName);
        } catch (Throwable t) {
            // ignore
        }

        try {
            // A send failure is logged but does not stop the local broadcast below.
            context.sendBroadcast(sysIntent);
            LoggerFactory.getTraceLogger().info("FrameworkBackgroundJob", "success to send system broadcast");
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("FrameworkBackgroundJob", "fail to send system broadcast", t);
        }

        // for local broadcast

        Intent liteIntent = new Intent(packageName + ".monitor.action.BACKGROUND_DELAY_EVENT");
        // A second Intent with the same action and extra is built rather than reusing sysIntent,
        // so the two sends do not share an object.
        liteIntent.putExtra("level", backgroundLevel);
        try {
            liteIntent.setPackage(packageName);
        } catch (Throwable t) {
            // ignore
        }

        // Delivers the same event through TianyanMonitorAbility's local broadcast path.
        TianyanMonitorAbility.sendLocalBroadcast(liteIntent);
    }
}
