/*
 * Every six hours of wall-clock time, asks the registered process-alive delegates for their data
 * and uploads it as one performance record. init loads, or seeds, the last report time under a
 * per-process-alias key in MonitorSPCache; ticks compare it with the current time and post the
 * report 3 seconds later on APMTimer. When the calendar day number changes, an extra once-a-day
 * record is sent before the regular one, and isOnDayFirstly is passed to the delegates. Each
 * record gets timing and device fields plus one ext param per process holding that process's
 * joined key/value data.
 */
package com.alipay.android.phone.mobilesdk.monitor.processalive;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.api.utils.LoggingUtils;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.tianyan.mobilesdk.ProcessAliveReportDispatcher;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProcessDataReporter implements TianyanMonitorDelegator.TimeTickTriggerDelegate {

    /**
     * Carries the process alias, so each process tracks its own report time.
     */
    private String                            reportTimeKey;                             // sp key
    private long                              lastReportTime;                            // wall-clock

    // 数据节奏定时器
    private static final long                 REPORT_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);
    private static final long                 ONE_DAY_MS         = TimeUnit.DAYS.toMillis(1);

    private Context                           context;

    // 日志输出时截断过长的值
    private MonitorUtils.FillBufferHandler    bufferHandler      = new MonitorUtils.FillBufferHandler() {

                                                                     @Override
                                                                     public final Object handleValue(Object object) {
                                                                         if (null == object) {
                                                                             return null;
                                                                         }
                                                                         String value = object
                                                                             .toString();
                                                                         String ret = value;
                                                                         if (value.length() > 100) {
                                                                             ret = value
                                                                                 .substring(
                                                                                     0,
                                                                                     100);
                                                                         }
                                                                         return ret;
                                                                     }

                                                                     @Override
                                                                     public final Object handleKey(Object object) {
                                                                         return object;
                                                                     }

                                                                 };

    public ProcessDataReporter(Context context) {
        this.context = context;
    }

    public final void init() {
        String alias = LoggerFactory.getProcessInfo().getProcessAlias();
        this.reportTimeKey = "processDataReportTime_" + alias;

        // 读取上次数据时间
        lastReportTime = MonitorSPCache.requireInstance().getLong(this.reportTimeKey,
            lastReportTime);
        // A missing entry reads as 0, so the first init stores the current time and the first
        // report comes at least six hours later.
        if (lastReportTime == 0) {
            lastReportTime = System.currentTimeMillis();
            MonitorSPCache.requireInstance().putLongAsync(this.reportTimeKey, lastReportTime);
        }
    }

    @Override
    public Object onTimeTickTrigger(String bizKey, Context context, final long deltaElasped) {
        // 获取上次数据更新时间，判断是否到了节点
        if (lastReportTime != 0) {
            long now = System.currentTimeMillis();
            // The absolute value also triggers a report when the clock moved backwards. Example:
            // now is 7 h before lastReportTime, giving a delta of 7 h, which is at least 6 h.
            long delta = Math.abs(now - lastReportTime);
            if (delta >= REPORT_INTERVAL_MS) {
                final long curTime = now;
                final long finalDelta = delta;

                // State is updated inside the delayed task, 3000 ms after the tick, not on the
                // ticking thread.
                APMTimer.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The day numbers must be taken before lastReportTime is overwritten.
                        // Integer division gives UTC days since the epoch. Example: last
                        // 86,399,000 ms is day 0 and cur 86,401,000 ms is day 1, so isOnDayFirstly
                        // is true.
                        long lastDay = lastReportTime / ONE_DAY_MS;
                        long thisDay = curTime / ONE_DAY_MS;
                        //处理数据相关状态
                        lastReportTime = curTime;
                        // 写入sp
                        MonitorSPCache.requireInstance().putLongAsync(reportTimeKey, lastReportTime);
                        boolean isOnDayFirstly = thisDay != lastDay;
                        LoggerFactory.getTraceLogger().info(
                            "ProcessDataReporter",
                            "onTimeTickTrigger, time to report, deltaTime: " + finalDelta
                                + ", isOnDayFirstly: " + isOnDayFirstly);
                        // 过了一天了
                        if (isOnDayFirstly) {
                            // On a day change both records are sent, the once-only one first, and
                            // the regular one also receives isOnDayFirstly as true.
                            reportOnDayFirstly(finalDelta);
                        }
                        // 都需要上传的动态数据
                        reportEveryTime(finalDelta, isOnDayFirstly);
                    }
                }, 3000l);
            }
        }
        return null;
    }

    private void reportOnDayFirstly(long deltaElasped) {
        // The first argument true asks for the once-a-day data; a null or empty result sends
        // nothing.
        Map<String, Bundle> contents = ProcessAliveReportDispatcher.onProcessAliveReport(true,
            context, deltaElasped, true);
        if (contents == null || contents.size() == 0) return;

        LoggerFactory.getTraceLogger().info("ProcessDataReporter", "reportOnDayFirstly");
        final Performance performance = new Performance();
        performance.setSubType("ProcessDataOnlyOnce");
        addCommonExtParams(performance, deltaElasped);
        reportPerformance(contents, performance);
    }

    private void reportEveryTime(long deltaElasped, boolean isOnDayFirstly) {
        // The first argument false asks for the regular data; a null or empty result sends
        // nothing.
        Map<String, Bundle> contents = ProcessAliveReportDispatcher.onProcessAliveReport(false,
            context,
            deltaElasped, isOnDayFirstly);
        if (contents == null || contents.size() == 0) return;

        LoggerFactory.getTraceLogger().info("ProcessDataReporter", "reportOnEverytime");
        final Performance performance = new Performance();
        performance.setSubType("ProcessDataMultiply");
        // 添加通用参数
        addCommonExtParams(performance, deltaElasped);
        // performance的上报
        reportPerformance(contents, performance);
    }

    private static void addCommonExtParams(Performance performance, long delta) {
        String formatted = MonitorUtils.formatTimespanToHHmmssSSS(delta);
        LoggerFactory.getTraceLogger().info(
            "ProcessDataReporter",
            "addCommonExtParams, deltaTime: " + formatted);
        // The raw millisecond delta and its HH:mm:ss.SSS form are both attached.
        performance.addExtParam("deltaTime", String.valueOf(delta));
        performance.addExtParam("deltaTimeS", formatted);

        // 设备型号
        performance.addExtParam("modelID", Build.MODEL);

        // Device fields come from LoggerFactory's device property provider and are attached as
        // returned.
        String osversion = LoggerFactory.getDeviceProperty().getRomVersion();

        String oem1 = LoggerFactory.getDeviceProperty().getManufacturer();
        String oem2 = LoggerFactory.getDeviceProperty().getBrandName();
        String denxity = LoggerFactory.getDeviceProperty().getDisplayID();
        String sdkint = LoggerFactory.getDeviceProperty().getFingerPrint();

        performance.addExtParam("romVersion", osversion);
        performance.addExtParam("manufacturer", oem1);
        performance.addExtParam("phoneBrand", oem2);
        performance.addExtParam("displayId", denxity);
        performance.addExtParam("phoneFinger", sdkint);
    }

    private void reportPerformance(Map<String, Bundle> contents, Performance performance) {
        boolean isNothing = true;
        // 填充参数
        for (Map.Entry<String, Bundle> item : contents.entrySet()) {
            String processName = item.getKey();
            Bundle bundle = item.getValue();
            // Processes with no data are skipped and add no ext param.
            if (bundle == null || bundle.size() == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                if (TextUtils.isEmpty(key)) continue;
                String value = bundle.getString(key);
                // The last argument is true from the second pair on, so a separator is written
                // only between pairs; keys that are empty are left out.
                LoggingUtils.convertExtParams2StringBuilder(sb, key, value, sb.length() > 0);
            }

            if (sb.length() != 0) {
                performance.addExtParam(processName, sb.toString());
                isNothing = false;
            }
        }

        // 最终上报
        if (isNothing) {
            LoggerFactory.getTraceLogger().warn(
                "ProcessDataReporter",
                "extractParamsAndReportPerformance, isNothing");
        } else {
            LoggerFactory.getMonitorLogger().performance(
                PerformanceID.MONITORPOINT_PERFORMANCE,
                performance);
            // Flushed right away instead of waiting for the performance log buffer.
            LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_PERFORMANCE, false);

            StringBuilder builder = new StringBuilder();
            builder.append("extractParamsAndReportPerformance, ");
            builder.append(performance.getSubType());
            // Truncation applies only to this trace line; the performance was already handed to
            // the monitor logger with its full values.
            MonitorUtils.fillBufferWithParams(builder, performance.getExtPramas(), bufferHandler);
            LoggerFactory.getTraceLogger().info("ProcessDataReporter", builder.toString());
        }
    }

}
