/*
 * Builds a periodic traffic and power report for the app's processes. reportTrafficPower is the
 * entry point. On every call it samples the CPU time of each process sharing the app's uid into
 * persisted snapshots. At most once per three hours it then turns the accumulated CPU time into a
 * cpu battery level, diffs traffic counters against the snapshot saved last time, reads the
 * traffic report, overflow and degrade states, queries power usage, and compares the top drain
 * with the one stored on the previous run. All results go into one Performance record, together
 * with extra bundles from cyclical dispatchers and the main process, which is then logged, flushed
 * and uploaded. State carried between runs lives in MonitorSPCache keys, so each step reads the
 * old values before writing the new ones.
 */
package com.alipay.mobile.logmonitor.analysis;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.handlers.PushBindMainHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.TimeTicksHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.logmonitor.analysis.power.BatterySipper;
import com.alipay.mobile.logmonitor.analysis.power.PowerDegradeManager;
import com.alipay.mobile.logmonitor.analysis.power.PowerUsageInfo;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficMonitor;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.logmonitor.util.stacktrace.ThreadDumpHelper;
import com.alipay.mobile.monitor.analysis.power.TrafficConsumeInfo;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.mobile.monitor.util.TransUtils;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TrafficPowerSipper {
    private static TrafficPowerSipper instance;

    /**
     * Wall-clock time of the last CPU collection, kept only in memory; it starts at 0, so the
     * first call in each process always collects.
     */
    private long lastCollectTime;

    /**
     * Formats the traffic snapshot times for the report's startTimeS and endTimeS fields.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    private Context context;
    private TrafficPowerSipper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance; only the Context passed on the first call is kept, and
     * later calls ignore their argument.
     */
    public static TrafficPowerSipper getInstance(Context context) {
        if (instance == null) {
            synchronized (TrafficPowerSipper.class) {
                if (instance == null) {
                    instance = new TrafficPowerSipper(context);
                }
            }
        }
        return instance;
    }

    // format flags for /proc/<pid>/stat; the four output longs are minflt, majflt, utime and stime
    private static final int[] statFormat = new int[] {32, 544, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224,
                    32, 8224, 8224};

    /**
     * Returns the sum of output slots 2 and 3 (utime plus stime, per the comment above) read from
     * the pid's stat file; returns 0 when the read fails or the sum is not positive.
     */
    private static long getProcessCpuTime(int pid) {
        String statFile = "/proc/" + pid + "/stat";
        long[] statsData = new long[4];
        long totalTime = 0;
        // Stats:
        // 2 - utime: CPU time spent in user code
        // 3 - stime
        if (android.os.Process.readProcFile(statFile, statFormat, null, statsData, null)) {
            totalTime = statsData[2] + statsData[3];

            if (totalTime <= 0) {
                totalTime = 0;
            }
        }

        return totalTime;
    }

    /**
     * Adds the CPU time used by the app's processes since the previous snapshot to running totals
     * in MonitorSPCache; calculateCpuBatteryLevel later consumes those totals.
     */
    private void collectCpuTime() {
        // collect at most once every 15 minutes
        if (Math.abs(lastCollectTime - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(15)) {
            return;
        }
        // Stamped before the work, so a collection that fails below still counts toward the
        // 15-minute throttle.
        lastCollectTime = System.currentTimeMillis();

        // Blocks the calling thread for one second before sampling.
        SystemClock.sleep(1000);

        // Processes are matched by uid, so every running process of this app is summed.
        int myUid = context.getApplicationInfo().uid;
        long cpuCostTimeSum = 0;
        ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

        try {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                // if (application process)
                if (processInfo != null && processInfo.uid == myUid) {
                    long costTime = getProcessCpuTime(processInfo.pid);
                    // Each process time is scaled by 0.01 and the running sum is truncated back to
                    // a long; e.g. a costTime of 12345 adds 123.45 to the sum, which becomes 123
                    // when the sum was 0.
                    cpuCostTimeSum += 0.01 * costTime;
                }
            }
        } catch (Throwable t) {
            // A failure inside the loop is only logged; the sum gathered so far is still stored as
            // the new snapshot.
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "collectCpuTime", t);
        }

        // Seconds since boot; this clock restarts at zero on reboot.
        long elapseTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime());
        // The -1 defaults mark that no earlier snapshot exists.
        long lastCputime = MonitorSPCache.requireInstance().getLong("snapshotCpuTime", -1L);
        long lastElapseTime = MonitorSPCache.requireInstance().getLong("snapshotElapseTime", -1L);
        // The new snapshot is saved whether or not a delta is added below, so the next call always
        // diffs against this one.
        MonitorSPCache.requireInstance().putLongAsync("snapshotCpuTime", cpuCostTimeSum);
        MonitorSPCache.requireInstance().putLongAsync("snapshotElapseTime", elapseTime);

        // On the first call there is no earlier snapshot, so nothing is accumulated yet.
        if (lastCputime >= 0 && lastElapseTime >= 0) {
            long cpuSpan = cpuCostTimeSum - lastCputime;
            long elapseSpan = elapseTime - lastElapseTime;

            // Negative spans are dropped. The elapsed span goes negative after a reboot. The CPU
            // span goes negative when a counted process has ended, because its time is no longer
            // in the sum.
            if (cpuSpan >= 0 && elapseSpan >= 0) {
                // Totals keep growing across calls until calculateCpuBatteryLevel reads and
                // removes them.
                long latestCpuTime = MonitorSPCache.requireInstance().getLong("totalCpuTime", 0L);
                long latestElapseTime = MonitorSPCache.requireInstance().getLong("totalElapseTime", 0L);
                MonitorSPCache.requireInstance().putLongAsync("totalCpuTime", latestCpuTime + cpuSpan);
                MonitorSPCache.requireInstance().putLongAsync("totalElapseTime", latestElapseTime + elapseSpan);

             }
        }
    }

    /**
     * Converts the accumulated CPU and elapsed totals into a level, clamped at 0, and returns 0
     * when no elapsed time has been accumulated.
     */
    private static float calculateCpuBatteryLevel() {
        long cpuSum = MonitorSPCache.requireInstance().getLong("totalCpuTime", 0L);
        long elapseSum = MonitorSPCache.requireInstance().getLong("totalElapseTime", 0L);
        // Removing the totals means each report covers only the time accumulated since the
        // previous report.
        MonitorSPCache.requireInstance().removeKey("totalCpuTime");
        MonitorSPCache.requireInstance().removeKey("totalElapseTime");

        float batteryLevel = 0;
        if (elapseSum > 0) {
            // Worked example: cpuSum 50 and elapseSum 100 give (0.64 * 0.5 - 0.10) * 100 = 22. Any
            // ratio below 0.15625 (0.10 / 0.64) gives a negative value, which is clamped to 0
            // below.
            batteryLevel = (0.64f * (0 + cpuSum) / elapseSum - 0.10f) * 100;
            if (batteryLevel < 0f) {
                batteryLevel = 0f;
            }
        }

        LoggerFactory.getTraceLogger().debug("TrafficPowerSipper",
                        "analysisCpuBatteryLevel," + "totalCpuTime=" + cpuSum
                                        + ",totalElapseTime=" + elapseSum + ",cpuBatteryLevel"
                                        + batteryLevel);

        return batteryLevel;
    }

    /**
     * Minimum gap between two full reports.
     */
    private static final long reportInterval = TimeUnit.HOURS.toMillis(3);

    /**
     * Collects CPU time on every call, but builds and sends the full traffic and power report only
     * when three hours have passed since the last one. Each section runs in its own try block so
     * that a failure leaves its values at the defaults declared below.
     */
    public final void reportTrafficPower() {

        try {
            // CPU sampling runs even when the report itself is throttled, so the totals keep
            // accumulating between reports.
            this.collectCpuTime();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "TrafficPowerReport", e);
        }

        long lastDumpTime = MonitorSPCache.requireInstance()
                .getLong("lastTraficPowerDump", 0);
        long currentTime = System.currentTimeMillis();
        // Time since the last report, also passed later to the cyclical dispatchers and the
        // main-process fetch. With no stored time the default 0 makes this the current epoch time,
        // so the first run always proceeds.
        long interval = Math.abs(currentTime - lastDumpTime);
        if (interval < reportInterval) {
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                            "TrafficPowerReport, return by interval");
            return;
        }
        LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "TrafficPowerReport, start");
        // Stored before the report is built, so a failure or an early return still waits another
        // three hours.
        MonitorSPCache.requireInstance().putLongAsync("lastTraficPowerDump", currentTime);

        // Defaults that are reported when a step fails or is skipped; trafficInterval starts at 3
        // hours and keeps that value if the traffic section throws.
        long consumeTimestampS = 0;
        String consumeTimestampDesc = "";
        long nowTimestampS = 0;
        String nowTimestampDesc = "";
        long trafficInterval = 3;

        long wifiUploadSize = 0;
        long wifiDownloadSize = 0;
        long mobileUploadSize = 0;
        long mobileDownloadSize = 0;
        long uploadSize = 0;
        long downloadSize = 0;

        boolean isTrafficReport = false;
        String trafficReportDesc = null;
        boolean isTrafficOverflow = false;
        String trafficOverflowDesc = null;
        boolean isTrafficDegrade = false;
        String trafficDegradeDesc = null;

        // Consumes and clears the CPU totals that collectCpuTime accumulated.
        float cpuBatteryLevel = calculateCpuBatteryLevel();
        int consumeBatteryIndex = -1;
        // The -1 values mean the power section did not produce a reading.
        float consumeBatteryLevelLoose = -1;
        float consumeBatteryLevel = -1;
        String consumeBatteryDesc = null;

        String highestDrainName = null;
        long highestDrainPower = -1;
        boolean isRebootedDrain = false;
        String highestDrainTimespanS = "";
        long prevPower = -1;
        String prevTimespanS = "";
        boolean isDeltaValid = false;
        long deltaPower = -1;
        long deltaTimespan = -1;
        String deltaTimespanS = "";
        long deltaElapsed = -1;
        String deltaElapsedS = "";
        long deltaUptime = -1;
        String deltaUptimeS = "";
        String isRebootedS = "";

        // Tracks whether threads were already dumped in this run, so the checks further down do
        // not dump them a second time.
        boolean isPrintStackTrace = false;
        // A cpu battery level of 10 or more triggers an immediate thread dump.
        if (cpuBatteryLevel >= 10.0) {
            new ThreadDumpHelper(context).dumpThreads(false);
            isPrintStackTrace = true;
        }

        try {
            // calculate traffic in the interval
            TrafficConsumeInfo preConsumeInfo = new TrafficConsumeInfo(context);
            // The snapshot stored by the previous report is the baseline for this interval's
            // traffic.
            preConsumeInfo.readFromSP(MonitorSPCache.requireInstance().getPrefs());
            consumeTimestampS = preConsumeInfo.getLoadSecondTime();
            // The stored second value is multiplied by LOAD_TIME_SCALE before being formatted as a
            // Date.
            consumeTimestampDesc = dateFormat.format(new Date(TrafficConsumeInfo.LOAD_TIME_SCALE
                            * consumeTimestampS));
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                            "previous TrafficConsumeInfo: " + preConsumeInfo);

            TrafficConsumeInfo nowConsumeInfo = new TrafficConsumeInfo(context);
            nowConsumeInfo.load(false);

            // store the result to sp
            nowConsumeInfo.writeToSP(MonitorSPCache.requireInstance().edit());
            // The current snapshot is already written to MonitorSPCache at this point, so the next
            // report has a baseline even if this run returns early.
            nowTimestampS = nowConsumeInfo.getLoadSecondTime();
            nowTimestampDesc = dateFormat.format(new Date(TrafficConsumeInfo.LOAD_TIME_SCALE
                            * nowTimestampS));
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                            "current TrafficConsumeInfo: " + nowConsumeInfo);

            // With no previous snapshot there is no interval to measure. The method resets the
            // traffic counters and returns without building a report, and the dump time stored
            // above still applies.
            if (preConsumeInfo.getLoadSecondTime() <= 0) {
                LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                                "TrafficPowerReport, return by no last traffic");
                TrafficMonitor.getInstance(context).resetTrafficConsume(
                                "analysisTraficPower.noLastTraffic");
                return;
            } else {
                // delta since the previous snapshot
                nowConsumeInfo.subtraction(preConsumeInfo);
                // After subtraction, nowConsumeInfo holds the difference from the previous
                // snapshot, and the getters below read those deltas.
                LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                                "result TrafficConsumeInfo: " + nowConsumeInfo);

                wifiUploadSize = nowConsumeInfo.getWifiTxBytes();
                wifiDownloadSize = nowConsumeInfo.getWifiRxBytes();
                mobileUploadSize = nowConsumeInfo.getGprsTxBytes();
                mobileDownloadSize = nowConsumeInfo.getGprsRxBytes();
                uploadSize = nowConsumeInfo.getTotalTxBytes();
                downloadSize = nowConsumeInfo.getTotalRxBytes();
                // Integer division by 3600; e.g. 10800 seconds gives 3, while anything under an
                // hour gives 0 and disables the overflow check further down.
                trafficInterval = nowConsumeInfo.getLoadSecondTime() / TimeUnit.HOURS.toSeconds(1);
            }

        } catch (Exception e) {
            // On failure the sizes stay 0 and trafficInterval stays 3.
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }

        try {
            // traffic report
            // traffic overflow
            // traffic degrade

            trafficReportDesc = TrafficMonitor.getInstance(context).getTrafficReport();
            // A non-empty description is treated as the state being active.
            isTrafficReport = !TextUtils.isEmpty(trafficReportDesc);
            if (isTrafficReport) {
                LoggerFactory.getTraceLogger().error("TrafficPowerSipper",
                                "report: " + trafficReportDesc);
            }

            trafficOverflowDesc = TrafficMonitor.getInstance(context).getTrafficOverflow();
            isTrafficOverflow = !TextUtils.isEmpty(trafficOverflowDesc);
            if (isTrafficOverflow) {
                LoggerFactory.getTraceLogger().error("TrafficPowerSipper",
                                "overflow: " + trafficOverflowDesc);
            }

            trafficDegradeDesc = TrafficMonitor.getInstance(context).getTrafficDegrade();
            isTrafficDegrade = !TextUtils.isEmpty(trafficDegradeDesc);
            if (isTrafficDegrade) {
                // Logged as an error so that it stands out in the trace log.
                LoggerFactory.getTraceLogger().error("TrafficPowerSipper",
                                "degrade: " + trafficDegradeDesc);

                // 流量熔断只统计一条，overflow就不统计了
                DataflowModel.obtain(DataflowID.SAMPLE_STATS, "degrade", 0, 0, trafficDegradeDesc)
                                .report();
            } else if (isTrafficOverflow) {
                // Reached only when there is no degrade, so at most one of degrade or overflow is
                // sent as a Dataflow event.
                DataflowModel.obtain(DataflowID.SAMPLE_STATS, "overflow", 0, 0, trafficOverflowDesc)
                                .report();
            }

            // Called after the three states have been read.
            TrafficMonitor.getInstance(context).reportMonitorTraffic();

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }
        // reset traffic consume in finally to ensure it is reset even on exception
        finally {
            // The reset runs whether or not the block above threw.
            TrafficMonitor.getInstance(context).resetTrafficConsume(
                            "analysisTraficPower.normal");
        }

        try {
            // power consume

            // first broadcast for battery message to mainProcess
            // second get the battery info
            PowerUsageInfo powerInfo = getPowerUsageInfo(context);
            // Index, level and description come from the PowerUsageInfo refreshed in
            // getPowerUsageInfo.
            consumeBatteryIndex = powerInfo.getBatteryIndex();
            consumeBatteryLevelLoose = powerInfo.getBatteryLevel();
            // Copied so that the level can be invalidated below while consumeBatteryLevelLoose
            // keeps the raw reading.
            consumeBatteryLevel = consumeBatteryLevelLoose;
            consumeBatteryDesc = powerInfo.getBatteryDescription();

            BatterySipper batterySipper = powerInfo.getTargetSipper();
            // PowerDegradeManager sees the raw level, before the low-usage invalidation below.
            PowerDegradeManager.getInstance(context).evaluate(consumeBatteryLevel, batterySipper);

            // Without a target sipper, the level is neither invalidated nor used to trigger a
            // thread dump.
            if (batterySipper != null) {
                // low usage values mark this battery level as invalid
                if (batterySipper.value < 100000 && batterySipper.sensorTime < 700000
                                && batterySipper.wifiScanningTime < 1000000) {
                    // All three usage values below their thresholds marks the level as not
                    // meaningful; the raw value is still reported as realLevel.
                    consumeBatteryLevel = -1;
                }
                // battery level above 10 and cpu time over 20 minutes: dump threads
                if (consumeBatteryLevel > 10.0
                                && batterySipper.cpuTime > TimeUnit.MINUTES.toMillis(20)
                                && !isPrintStackTrace) {
                    new ThreadDumpHelper(context).dumpThreads(false);
                    isPrintStackTrace = true;
                }
            }

            // top power drain
            highestDrainName = powerInfo.getTopDrainName();
            // The cast truncates any fractional part of the drain power.
            highestDrainPower = (long) powerInfo.getTopDrainPower();
            long highestDrainTimespan = powerInfo.getTopDrainTimespan();
            // Wall-clock time, despite the variable's name; it is stored as topDrainElapsed.
            long timestampElapsed = System.currentTimeMillis();
            // Uptime since boot, which also restarts at zero on reboot.
            long timestampUptime = SystemClock.uptimeMillis();
            SharedPreferences.Editor jsonPrefEditor = MonitorSPCache.requireInstance().edit();
            // With no top drain, the stored values are zeroed, so the next run's delta check fails
            // and no delta is reported then.
            if (TextUtils.isEmpty(highestDrainName)) {
                jsonPrefEditor.putString("topDrainName", "");
                jsonPrefEditor.putLong("topDrainPower", 0);
                jsonPrefEditor.putLong("topDrainTimespan", 0);
                jsonPrefEditor.putLong("topDrainElapsed", 0);
                jsonPrefEditor.putLong("topDrainUptime", 0);

                // commit writes synchronously, so the zeroed values are in place before anything
                // else reads them.
                jsonPrefEditor.commit();
            } else {

                // The previous values are read before the commit below overwrites them with this
                // run's values.
                String prevDumpName = MonitorSPCache.requireInstance().getString("topDrainName", "");
                prevPower = MonitorSPCache.requireInstance().getLong("topDrainPower", 0);
                long prevTimespan = MonitorSPCache.requireInstance().getLong("topDrainTimespan", 0);
                long prevElapsed = MonitorSPCache.requireInstance().getLong("topDrainElapsed", 0);
                long prevUptime = MonitorSPCache.requireInstance().getLong("topDrainUptime", 0);

                jsonPrefEditor.putString("topDrainName", highestDrainName);
                jsonPrefEditor.putLong("topDrainPower", highestDrainPower);
                jsonPrefEditor.putLong("topDrainTimespan", highestDrainTimespan);
                jsonPrefEditor.putLong("topDrainElapsed", timestampElapsed);
                jsonPrefEditor.putLong("topDrainUptime", timestampUptime);

                jsonPrefEditor.commit();

                // Decides below whether the wall-clock delta or the uptime delta is used as the
                // reference span.
                isRebootedDrain = MonitorFactory.getTimestampInfo().isDeviceRebootRecently();
                BatteryModel batteryModel = null;
                // A delta is only meaningful when the same drain led last time and every stored
                // value is positive.
                if (highestDrainName.equals(prevDumpName) && prevPower > 0 && prevTimespan > 0
                                && prevElapsed > 0 && prevUptime > 0) {
                    isDeltaValid = true;
                    // 功耗增加，时间流逝
                    deltaPower = highestDrainPower - prevPower;
                    deltaTimespan = highestDrainTimespan - prevTimespan;
                    deltaElapsed = timestampElapsed - prevElapsed;
                    deltaUptime = timestampUptime - prevUptime;

                    // The longTimeCost warning is only built when the validated battery level is
                    // above 10.
                    if (consumeBatteryLevel > 10.0) {
                        batteryModel = BatteryModel.obtain(BatteryID.STATISTIC,
                                        0L, null);
                        // 最后topdrain的值
                        batteryModel.power = highestDrainPower;

                        long deltaStandard = 0;
                        // After a recent reboot the uptime clock has restarted, so the wall-clock
                        // delta is used. Otherwise uptime is used; e.g. a stored uptime of
                        // 5,000,000 and a current one of 8,600,000 give 3,600,000 ms.
                        if (isRebootedDrain) {
                            deltaStandard = deltaElapsed;
                            isRebootedS = "1";
                        } else {
                            deltaStandard = deltaUptime;
                            isRebootedS = "0";
                        }

                        batteryModel.putParam("warnName", "longTimeCost");
                        batteryModel.putParam("warnVal", highestDrainName);
                        batteryModel.putParam("deltaTimespan", String.valueOf(deltaTimespan));
                        batteryModel.putParam("deltaStandard", String.valueOf(deltaStandard));
                    }

                }
                // Fallback when there is no valid delta or the level is 10 or below: a sample
                // record keyed by the drain name.
                if (batteryModel == null) {
                    batteryModel = BatteryModel.obtain(BatteryID.SAMPLE_STATS,
                                    0L, highestDrainName);
                    // 最后topdrain的值
                    batteryModel.power = highestDrainPower;
                }

                // These parameters are added to either kind of record.
                batteryModel.putParam("cpuLevel", String.valueOf(cpuBatteryLevel));
                batteryModel.putParam("batteryIndex", String.valueOf(consumeBatteryIndex));
                batteryModel.putParam("batteryLevel", String.valueOf(consumeBatteryLevel));
                batteryModel.putParam("realLevel", String.valueOf(consumeBatteryLevelLoose));
                batteryModel.putParam("batteryDesc", consumeBatteryDesc);

                highestDrainTimespanS = MonitorUtils
                                .formatTimespanToHHmmssSSS(highestDrainTimespan);
                // isRebootedS stays empty unless the longTimeCost branch ran.
                batteryModel.putParam("deviceReboot", isRebootedS);
                batteryModel.putParam("currPower", String.valueOf(highestDrainPower));
                batteryModel.putParam("currTimespan", highestDrainTimespanS);
                // The previous values and the deltas are formatted and added only when the delta
                // check passed.
                if (isDeltaValid) {
                    prevTimespanS = MonitorUtils.formatTimespanToHHmmssSSS(prevTimespan);
                    deltaTimespanS = MonitorUtils.formatTimespanToHHmmssSSS(deltaTimespan);
                    deltaElapsedS = MonitorUtils.formatTimespanToHHmmssSSS(deltaElapsed);
                    deltaUptimeS = MonitorUtils.formatTimespanToHHmmssSSS(deltaUptime);
                    batteryModel.putParam("prevPower", String.valueOf(prevPower));
                    batteryModel.putParam("prevTimespan", prevTimespanS);
                    batteryModel.putParam("deltaPower", String.valueOf(deltaPower));
                    batteryModel.putParam("deltaTimespanS", deltaTimespanS);
                    batteryModel.putParam("deltaElapsed", deltaElapsedS);
                    batteryModel.putParam("deltaUptime", deltaUptimeS);
                }
                // Sent for every run that has a non-empty top drain name.
                batteryModel.report();

                // cpu is the top drain with a high battery level: dump threads
                if (consumeBatteryLevel > 10.0 && "cpu".equals(highestDrainName)
                                && !isPrintStackTrace) {
                    new ThreadDumpHelper(context).dumpThreads(false);
                }

            }
        } catch (Throwable e) {
            // On failure the battery fields keep their -1 or null defaults, and the top-drain
            // delta fields stay unset.
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }

        // check overflow against the hourly limits
        if (trafficInterval > 0
                        && (downloadSize / 1000 > TrafficMonitor.getInstance(context).getDownloadOverflowSize()
                                        * trafficInterval
                                        || uploadSize / 1000 > TrafficMonitor.getInstance(context).getUploadOverflowSize()
                                                        * trafficInterval
                                        || (downloadSize + uploadSize) / 1000 > TrafficMonitor
                                                        .getInstance(context).getTotalOverflowSize()
                                                        * trafficInterval)) {
            // Reached when any byte count divided by 1000 exceeds its limit times the hours; e.g.
            // with trafficInterval 3 and a download limit of 50000, a download of 200,000,000
            // bytes gives 200000 > 150000. This also sets the overflow flag when TrafficMonitor
            // gave no overflow description.
            isTrafficOverflow = true;
            // Sends the raw byte counts, with the hour count as the description.
            DataflowModel.obtain(DataflowID.SAMPLE_STATS, "total_overflow", uploadSize,
                            downloadSize, "interval:" + trafficInterval).report();
        }

        // report
        Performance performance = new Performance();
        // Collects every result of this run into one record, which is logged below.
        performance.setSubType("TrafficPowerReport");

        // Device properties are added so the readings can be grouped by device.
        String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();
        String manufacturer = LoggerFactory.getDeviceProperty().getManufacturer();
        String brand = LoggerFactory.getDeviceProperty().getBrandName();
        String displayId = LoggerFactory.getDeviceProperty().getDisplayID();
        String finger = LoggerFactory.getDeviceProperty().getFingerPrint();

        performance.addExtParam("romVersion", romVersion);
        performance.addExtParam("manufacturer", manufacturer);
        performance.addExtParam("phoneBrand", brand);
        performance.addExtParam("displayId", displayId);
        performance.addExtParam("phoneFinger", finger);
        performance.addExtParam("cpuTemp", Integer.toString(MonitorUtils.getCpuTemperature()));

        // Raw snapshot seconds, followed by their formatted forms; these stay 0 and empty when the
        // traffic section failed.
        performance.addExtParam("startTime", Long.toString(consumeTimestampS));
        performance.addExtParam("endTime", Long.toString(nowTimestampS));
        performance.addExtParam("startTimeS", consumeTimestampDesc);
        performance.addExtParam("endTimeS", nowTimestampDesc);

        // traffic consume
        performance.addExtParam("wifiUploadSize", Long.toString(wifiUploadSize));
        performance.addExtParam("wifiDownloadSize", Long.toString(wifiDownloadSize));
        performance.addExtParam("mobileUploadSize", Long.toString(mobileUploadSize));
        performance.addExtParam("mobileDownloadSize", Long.toString(mobileDownloadSize));
        performance.addExtParam("totalUploadSize", Long.toString(uploadSize));
        performance.addExtParam("totalDownloadSize", Long.toString(downloadSize));
        performance.addExtParam("trafficInterval", Long.toString(trafficInterval));
        // Sum of the upload and download deltas.
        performance.addExtParam("totalSize", Long.toString(uploadSize + downloadSize));

        // cpu battery level
        performance.addExtParam("cpuBatteryLevel", Float.toString(cpuBatteryLevel));
        performance.addExtParam("consumeBatteryIndex", Integer.toString(consumeBatteryIndex));
        // Both the validated level (which may be -1) and the raw level are reported.
        performance.addExtParam("consumeBatteryLevel", Float.toString(consumeBatteryLevel));
        performance.addExtParam("consumeBatteryLevelReal", Float.toString(consumeBatteryLevelLoose));
        performance.addExtParam("batteryDesc", consumeBatteryDesc);

        // top power drain
        performance.addExtParam("highestDrain", highestDrainName);
        performance.addExtParam("highestDrainPower", Long.toString(highestDrainPower));

        // traffic report/overflow/degrade
        performance.addExtParam("trafficReport", Boolean.toString(isTrafficReport));
        performance.addExtParam("trafficReportDesc", trafficReportDesc);
        performance.addExtParam("trafficOverflow", Boolean.toString(isTrafficOverflow));
        performance.addExtParam("trafficOverflowDesc", trafficOverflowDesc);
        performance.addExtParam("trafficDegrade", Boolean.toString(isTrafficDegrade));
        performance.addExtParam("trafficDegradeDesc", trafficDegradeDesc);

        // top power drain
        if (!TextUtils.isEmpty(highestDrainName)) {
            // Added only when a top drain exists; deviceReboot is empty unless the longTimeCost
            // branch ran.
            performance.addExtParam("deviceReboot", isRebootedS);
            performance.addExtParam("currTimespan", highestDrainTimespanS);
            if (isDeltaValid) {
                performance.addExtParam("prevPower", String.valueOf(prevPower));
                performance.addExtParam("prevTimespan", prevTimespanS);
                performance.addExtParam("deltaPower", String.valueOf(deltaPower));
                // Same value as the battery record's deltaTimespanS, stored under a different key.
                performance.addExtParam("deltaTimeStr", deltaTimespanS);
                performance.addExtParam("deltaElapsed", deltaElapsedS);
                performance.addExtParam("deltaUptime", deltaUptimeS);
            }
        }

        try {
            // dispatch methods
            Map<String, Bundle> extraBundles = CyclicalReportDispatcher.onCyclicalReport(context,
                            interval);
            // Each dispatcher's bundle is merged into the record through addBundleParams.
            if (extraBundles != null && extraBundles.size() > 0) {
                for (Map.Entry<String, Bundle> eachEntry : extraBundles.entrySet()) {
                    addBundleParams(performance, eachEntry.getValue());
                }
            }
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "obtain by onCyclicalReport (push)");
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }

        try {
            // dispatch bundles from MainProc
            List<Bundle> mainExtraBundles = PushBindMainHandler.getInstance().fetchExtraUsages(
                            interval);
            // Bundles fetched from the main process are merged the same way.
            if (mainExtraBundles != null && mainExtraBundles.size() > 0) {
                for (Bundle eachBundle : mainExtraBundles) {
                    addBundleParams(performance, eachBundle);
                }
            }
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "obtain by obtainExtraUsages (main)");
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }

        // Disconnects only after fetchExtraUsages has run, so the main-process bundles are fetched
        // first.
        try {
            // disconnect
            PushBindMainHandler.getInstance().disconnect();
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                            "disconnect AIDL with main process");
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }

        // Logged only after all extra parameters have been added.
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE,
                        performance);
        // flush logcontext memory to logfile
        LoggerFactory.getLogContext().flush(null, false);
        // Both log contexts are flushed to file before the upload below.
        LoggerFactory.getLogContext().flush("applog", false);

        StringBuilder paramsDesc = new StringBuilder("TrafficPowerReport");
        // Writes every extra parameter of the record into the trace log as well.
        MonitorUtils.fillBufferWithParams(paramsDesc, performance.getExtPramas(), null);
        LoggerFactory.getTraceLogger().info("TrafficPowerSipper", paramsDesc.toString());
        LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "TrafficPowerReport, all end.");

        // Called after the report is logged, just before the leisure log upload.
        TimeTicksHandler.getInstance().onTimeTick();

        // upload performances
        TransUtils.uploadLeisureLogcategory(false);
    }

    /**
     * Copies each entry with a non-empty key from the bundle into the record as a string; a null
     * or empty bundle adds nothing.
     */
    private static void addBundleParams(Performance performance, Bundle bundle) {
        if (bundle == null || bundle.size() == 0) {
            return;
        }

        for (String param : bundle.keySet()) {
            if (!TextUtils.isEmpty(param)) {
                // Bundle.getString gives null when the value is missing or is not a String.
                String value = bundle.getString(param);
                performance.addExtParam(param, value);
            }
        }
    }

    /**
     * Asks the main process, when it is running, to publish its battery data, then refreshes and
     * returns a PowerUsageInfo. The info is returned even when the refresh fails.
     */
    private static PowerUsageInfo getPowerUsageInfo(Context context) {
        // broadcast battery
        String processName = LoggerFactory.getProcessInfo().getProcessName();
        new ThreadDumpHelper(context).setProcessName(processName);
        // The broadcast is sent only when the main process exists.
        if (LoggerFactory.getProcessInfo().isMainProcessExist()) {
            Intent intentBroadcast = new Intent("monitor.action.MONITOR_POWER");
            try {
                // Limits delivery to this app's package; if setting the package throws, the
                // broadcast is still sent without it.
                intentBroadcast.setPackage(context.getPackageName());
            } catch (Throwable e) {
                // ignored
            }
            context.sendBroadcast(intentBroadcast);
        } else {
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper",
                            " Wallet process in not runnning.");
        }

        // power consume
        PowerUsageInfo powerInfo = new PowerUsageInfo(context);
        // A failed refresh is only logged; callers read whatever values the info holds.
        boolean ret = powerInfo.refresh();
        if (!ret) {
            LoggerFactory.getTraceLogger().warn("TrafficPowerSipper",
                            "powerInfo refresh fail");
        }
        return powerInfo;
    }

}
