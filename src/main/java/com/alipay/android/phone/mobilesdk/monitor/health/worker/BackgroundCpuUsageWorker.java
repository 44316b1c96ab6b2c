/*
 * Watches the process's CPU use while the app is in the background and reports threads that keep
 * it high. Background events and throttled ticks trigger captureRunnable on the worker handler
 * thread. captureRunnable starts a CPU sample, and the helper passes the process rate back to
 * handleCpuUsage. Once a sample is over the threshold, it becomes the baseline for a series of
 * short-gap captures. Each capture keeps only the threads over the per-thread rate since the
 * previous one and records their Java stacks. When enough samples are gathered,
 * HighCpuUsageAnalyzer builds the report and subscribers are notified. All mutable state except
 * the volatile inBackground flag is meant to be touched only on the worker thread.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.worker;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;
import com.alipay.android.phone.mobilesdk.monitor.health.info.ProcessUsageInfo;
import com.alipay.android.phone.mobilesdk.monitor.health.info.ThreadUsageInfo;
import com.alipay.android.phone.mobilesdk.monitor.health.util.CpuUsageHelper;
import com.alipay.android.phone.mobilesdk.monitor.health.util.HighCpuUsageAnalyzer;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 后台cpu使用率统计工作线程
 */
public class BackgroundCpuUsageWorker extends AbsHealthWorker
{
    /**
     * Written from trace events and read on the worker thread, hence volatile.
     */
    private volatile boolean inBackground = false;

    /**
     * Set when a sample starts; tickRunnable uses it to keep captures at least
     * backgroundCpuTimeGap apart.
     */
    private long lastCaptureTime = 0;

    /**
     * 正在进行性能数据收集的标志
     */
    private boolean capturing = false;

    /**
     * 最后一次统计的ProcessUsageInfo
     */
    private ProcessUsageInfo lastProcessUsage;

    /**
     * 单次分析需要的ProcessUsageInfo
     */
    private List<ProcessUsageInfo> processUsageList;

    /**
     * 收集cpu使用率统计信息的辅助类
     */
    private CpuUsageHelper cpuUsageHelper;

    /**
     * 获取cpu使用率的回调
     */
    private final Runnable captureRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            try
            {
                // Every state change below assumes the worker thread, so a call from any other
                // thread is refused.
                if (!isOnWorkerThread())
                {
                    LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Only allow work in specified thread");
                    return;
                }
                LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Run capture.");
                // Once the helper has failed, capturing stops for good and this runnable no longer
                // reschedules itself.
                if (cpuUsageHelper.isFailed())
                {
                    LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Capture work has some errors occurs before, just return.");
                    return;
                }
                if (!inBackground || isStopped())
                {
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Capture work has been stopped or in background, just return.");
                    return;
                }
                // The result arrives later through the helper callback, which calls
                // handleCpuUsage.
                cpuUsageHelper.startSampling();
                lastCaptureTime = SystemClock.elapsedRealtime();

                if (inBackground && !isStopped())
                {
                    long captureTimeGap = monitorManager.getConfigure().backgroundCpuTimeGap;
                    // Reposting itself makes this a periodic loop at backgroundCpuTimeGap. A
                    // short-gap capture scheduled by handleCpuUsage replaces this pending post,
                    // because both use the same runnable.
                    monitorManager.getWorkerHandler().postDelayed(this, captureTimeGap);
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Schedule next background cpu check, captureTimeGap = " + captureTimeGap);
                }
                else
                {
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Capture work has been stopped or in background.");
                }
            }
            catch (Throwable tr)
            {
                LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Run capture background cpu usage error", tr);
            }
        }
    };

    /**
     * tick事件的回调
     */
    private final Runnable tickRunnable = new Runnable()
    {
        @Override
        public final void run()
        {
            try
            {
                if (!isOnWorkerThread())
                {
                    LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Only allow work in specified thread");
                    return;
                }
                // A short-gap series is in progress; a tick must not start an extra sample in the
                // middle of it.
                if (capturing)
                {
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Skip this tick because it's capturing now.");
                    return;
                }
                final long curTime = SystemClock.elapsedRealtime();
                // For example, with a 60000 ms gap and 30000 ms since the last capture, the tick
                // is skipped.
                if ((curTime - lastCaptureTime) < monitorManager.getConfigure().backgroundCpuTimeGap)
                {
                    // ignore
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker",
                            "Run tick and skip capture cpu due to in the time interval( " + (curTime - lastCaptureTime) + " < " + monitorManager.getConfigure().backgroundCpuTimeGap + " ).");
                    return;
                }
                LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Run tick and start capture work.");
                // Removing first leaves at most one pending capture. The capture itself still
                // returns early if the app is no longer in the background.
                monitorManager.getWorkerHandler().removeCallbacks(captureRunnable);
                monitorManager.getWorkerHandler().post(captureRunnable);
            }
            catch (Throwable tr)
            {
                LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Run tick error", tr);
            }
        }
    };

    public BackgroundCpuUsageWorker(AppHealthMonitorManager monitorManager)
    {
        super(monitorManager);
        // Holds the filtered samples of the current series; it is cleared whenever the series
        // resets or is analyzed.
        processUsageList = new ArrayList<ProcessUsageInfo>(3);
        // The helper samples this process and receives the worker handler.
        cpuUsageHelper = new CpuUsageHelper(android.os.Process.myPid(), monitorManager.getWorkerHandler());
        cpuUsageHelper.setCallback(new CpuUsageHelper.Callback<Float>()
        {
            @Override
            public final void onResult(Float data)
            {
                final long start = SystemClock.uptimeMillis();
                try
                {
                    // check current cpu usage rate
                    handleCpuUsage(data.floatValue());
                }
                finally
                {
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Sample cpu thread information waste " + (SystemClock.uptimeMillis() - start) + " ms.");
                }
            }
        });
    }

    /**
     * 判断当前线程是否为后台处理线程
     */
    private boolean isOnWorkerThread()
    {
        // True when the caller runs on the Looper thread of the manager's worker handler.
        return Thread.currentThread() == monitorManager.getWorkerHandler().getLooper().getThread();
    }

    /**
     * 处理采样得到的进程cpu使用率
     */
    private void handleCpuUsage(float cpuUsage)
    {
        if (!isOnWorkerThread())
        {
            throw new IllegalStateException("Only allow work in specified thread");
        }
        // A result has arrived, so ticks may start captures again unless a new short-gap capture
        // is scheduled below.
        capturing = false;
        LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Sample cpu thread information, rate: " + cpuUsage + "%.");
        // A sample below the process threshold ends the series, so the next high reading starts
        // over from a fresh baseline.
        if (cpuUsage < monitorManager.getConfigure().bgHighCpuOccupancyRateForProcess)
        {
            // don't care about this, if less than threshold
            LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker",
                    "Skip sample cpu thread information, rate: " + cpuUsage + " < " + monitorManager.getConfigure().bgHighCpuOccupancyRateForProcess);
            if (!processUsageList.isEmpty())
            {
                // clear old data
                processUsageList.clear();
            }
            lastProcessUsage = null;
            return;
        }

        ProcessUsageInfo pui = cpuUsageHelper.collectProcessUsage();
        if (pui == null)
        {
            // Without process data the worker cannot go on; the overridden stop also cancels the
            // pending tick and capture.
            stop();
            if (!processUsageList.isEmpty())
            {
                processUsageList.clear();
            }
            lastProcessUsage = null;
            LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Can't dump process usage information, stop worker!");
            return;
        }
        // The first high sample is only a baseline to diff against, so nothing is added to the
        // list yet.
        if (lastProcessUsage == null)
        {
            // 相当于重置，重新收集
            lastProcessUsage = pui;
            processUsageList.clear();
        }
        else
        {
            final ProcessUsageInfo beforePUI = lastProcessUsage;
            final ProcessUsageInfo afterPUI = pui;

            // 需要排除的部分：
            // 1. 配置筛选部分
            // 2. 占用率在配置时间内不满足阈值
            filterIgnoredThreads(afterPUI);
            // Removes threads named in the ignore list, then threads below the per-thread rate
            // measured against the previous sample.
            filterHighOccupancyThreads(beforePUI, afterPUI);

            // No single thread stayed high, so the series is dropped.
            if (afterPUI.threadUsageInfos.isEmpty())
            {
                // 进程内没有一个线程占用率满足阈值，不继续保留
                processUsageList.clear();
                lastProcessUsage = null;
                LoggerFactory.getTraceLogger().warn("BackgroundCpuUsageWorker", "Capture worker has been skipped due to empty thread list of process after filter operation.");
                return;
            }

            // sample java layer stacks
            cpuUsageHelper.attachJavaStacks(afterPUI.threadUsageInfos);
            CpuUsageHelper.sampleJavaThreadStacks(afterPUI.threadUsageInfos);
            processUsageList.add(afterPUI);
        }
        // The baseline adds no entry, so a sample count of 3 needs four high captures in a row.
        // The analyzer returns an empty list when given fewer than two samples.
        if (processUsageList.size() < monitorManager.getConfigure().backgroundCpuSampleCount)
        {
            // 重新进行收集
            lastProcessUsage = pui;
            monitorManager.getWorkerHandler().removeCallbacks(captureRunnable);
            final long timeGap = monitorManager.getConfigure().backgroundCpuShortTimeGap;
            // The short gap replaces any pending periodic capture, and capturing blocks ticks
            // until the result arrives.
            monitorManager.getWorkerHandler().postDelayed(captureRunnable, timeGap);
            capturing = true;
            LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Capture worker re-schedule, time gap: " + timeGap);
        }
        else
        {
            // After analysis the series is reset, so the next report needs a new baseline.
            List<HighCpuUsageAnalyzer.AnalyzerResult> data = HighCpuUsageAnalyzer.analyze(processUsageList, monitorManager.getConfigure().backgroundCpuIgnoreStackTraces);
            processUsageList.clear();
            lastProcessUsage = null;
            LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Start notify high cpu usage rate.");
            monitorManager.notifySubscribers(AppHealthMonitorManager.backgroundCpuWorkerType.intValue(), data);
        }
    }

    private void filterIgnoredThreads(ProcessUsageInfo pui)
    {
        final String[] ignoreThreads = monitorManager.getConfigure().backgroundCpuIgnoreThreads;
        if (ignoreThreads == null || ignoreThreads.length == 0)
        {
            return;
        }
        for (Iterator<ThreadUsageInfo> iter = pui.threadUsageInfos.iterator(); iter.hasNext(); )
        {
            ThreadUsageInfo tui = iter.next();
            for (String ignore : ignoreThreads)
            {
                // TextUtils.equals matches names exactly and treats two nulls as equal.
                if (TextUtils.equals(tui.name, ignore))
                {
                    iter.remove();
                    LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Ignore thread, name: " + ignore);
                    break;
                }
            }
        }
    }

    private void filterHighOccupancyThreads(ProcessUsageInfo beforePUI, ProcessUsageInfo afterPUI)
    {
        for (Iterator<ThreadUsageInfo> iter = afterPUI.threadUsageInfos.iterator(); iter.hasNext(); )
        {
            ThreadUsageInfo after = iter.next();
            Iterator<ThreadUsageInfo> beforeIter = beforePUI.threadUsageInfos.iterator();
            boolean find = false;
            while (beforeIter.hasNext())
            {
                ThreadUsageInfo before = beforeIter.next();
                // A thread counts as the same one only when both pid and pPid match. Its rate is
                // its share of device time over the interval: for example, 40 of 200 device slices
                // gives 20.0.
                if (before.pid.equals(after.pid) && before.pPid.equals(after.pPid))
                {
                    find = true;
                    float rate = (after.cpuUsageInfo.getTotalTimeSlice() - before.cpuUsageInfo.getTotalTimeSlice()) * 100.0f / (after.cpuUsageInfo.deviceTotalTimeSlice - before.cpuUsageInfo.deviceTotalTimeSlice);
                    if (rate >= monitorManager.getConfigure().bgHighCpuOccupancyRateForThread)
                    {
                        // high occupancy thread occurs
                        LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Found high occupancy thread(" + after.name + "), rate: " + rate + " >= " + monitorManager.getConfigure().bgHighCpuOccupancyRateForThread);
                    }
                    else
                    {
                        // not match, need remove
                        find = false;
                    }
                    break;
                }
            }
            // A thread with no match in the earlier sample, or with a rate below the threshold, is
            // removed.
            if (!find)
            {
                // must be found before
                iter.remove();
            }
        }
    }

    @Override
    public final void start()
    {
        super.start();
        // For process type 2 the worker begins background capture as soon as it starts, just as on
        // a background event.
        switch (monitorManager.getProcessType())
        {
            case 2:
                onBackgroundEvent();
                break;

            default:
                break;
        }
    }

    @Override
    public final void stop()
    {
        super.stop();
        // Cancelling both runnables after setting the flag means no pending capture or tick runs
        // again until restart.
        monitorManager.getWorkerHandler().removeCallbacks(tickRunnable);
        monitorManager.getWorkerHandler().removeCallbacks(captureRunnable);
    }

    @Override
    public final void onTraceEvent(int eventType)
    {
        // Events are ignored while stopped, so stop is not undone by a later background event.
        if (isStopped())
        {
            LoggerFactory.getTraceLogger().debug("BackgroundCpuUsageWorker", "Trace event but has been stopped.");
            return;
        }
        switch (eventType)
        {
            // Event 0 is handled as going to the foreground, 1 as going to the background, and 2
            // as a tick; any other event is ignored.
            case 0:
                try
                {
                    onForegroundEvent();
                }
                catch (Throwable tr)
                {
                    LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Trace event error", tr);
                }
                break;

            case 1:
                try
                {
                    onBackgroundEvent();
                }
                catch (Throwable tr)
                {
                    LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Trace event error", tr);
                }
                break;

            case 2:
                try
                {
                    postTick();
                }
                catch (Throwable tr)
                {
                    LoggerFactory.getTraceLogger().error("BackgroundCpuUsageWorker", "Trace event error", tr);
                }
                break;

            default:
                // don't care about this
                break;
        }
    }

    /**
     * 每隔应用事件，通知Worker进行判断检查，如果符合条件则会进行后继收集工作
     */
    private void postTick()
    {
        // Collapses bursts of tick events into a single pending tickRunnable.
        monitorManager.getWorkerHandler().removeCallbacks(tickRunnable);
        monitorManager.getWorkerHandler().post(tickRunnable);
    }

    /**
     * 切换后台事件
     */
    private void onBackgroundEvent()
    {
        LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Process background event");
        inBackground = true;
        monitorManager.getWorkerHandler().removeCallbacks(captureRunnable);
        // The first capture runs after half of backgroundCpuTimeGap, and it replaces any capture
        // already pending.
        monitorManager.getWorkerHandler().postDelayed(captureRunnable, monitorManager.getConfigure().backgroundCpuTimeGap / 2L);
    }

    /**
     * 切换前台事件
     */
    private void onForegroundEvent()
    {
        LoggerFactory.getTraceLogger().info("BackgroundCpuUsageWorker", "Process foreground event");
        inBackground = false;
        // Cancels the pending capture. A capture posted later by a tick still returns early
        // because inBackground is false.
        monitorManager.getWorkerHandler().removeCallbacks(captureRunnable);
    }
}
