// Stand-in for mPaaS logging's MonitorLogger implementation (not served): performance, footprint, business,
// traffic and power records, each in its category; setUploadSize sets how many records of a category trigger
// an upload.
package com.alipay.mobile.common.logging.impl;

import com.alipay.mobile.common.logging.LogContextImpl;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.render.DataflowRender;
import com.alipay.mobile.common.logging.render.DiagnoseRender;
import com.alipay.mobile.common.logging.render.PendingRender;
import com.alipay.mobile.common.logging.render.PerformanceRender;

import java.util.Map;

public class MonitorLoggerImpl implements MonitorLogger {
    private final LogContext logContext;
    private final PerformanceRender performanceRender;
    private final DiagnoseRender diagnoseRender;
    private final DataflowRender dataflowRender;

    public MonitorLoggerImpl(LogContext logContext) {
        this.logContext = logContext;
        this.performanceRender = new PerformanceRender(logContext);
        this.diagnoseRender = new DiagnoseRender(logContext);
        this.dataflowRender = new DataflowRender(logContext);
    }

    @Override
    public void performance(PerformanceID performanceID, Performance performance) {
        if (performance == null) {
            return;
        }
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_PERFORMANCE, null,
                new LogEvent.Level(performance.getLoggerLevel()), null,
                PendingRender.create(performanceRender, performanceID.getDes(), performance, null)));
    }

    @Override
    public void footprint(String bizId, String seedId, String param1, String param2, String param3, Map<String, String> extParams) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_FOOTPRINT, bizId, LogEvent.Level.INFO,
                diagnoseRender.render(bizId, seedId, param1 + "," + param2 + "," + param3, extParams)));
    }

    @Override
    public void mtBizReport(String bizName, String subName, String failCode, Map<String, String> extParams) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_KEYBIZTRACE, bizName, LogEvent.Level.INFO,
                performanceRender.render(PerformanceID.MONITORPOINT_KEYBIZTRACE, "mtBizReport", bizName, subName, failCode, extParams)));
    }

    @Override
    public void keyBizTrace(String bizId, String seedId, String param, Map<String, String> extParams) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_KEYBIZTRACE, bizId, LogEvent.Level.INFO,
                performanceRender.render(PerformanceID.MONITORPOINT_KEYBIZTRACE, "keyBizTrace", bizId, seedId, param, extParams)));
    }

    @Override
    public void apm(String type, String subType, Throwable throwable, Map<String, String> extParams) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_PERFORMANCE, type, LogEvent.Level.INFO,
                diagnoseRender.render(type, subType, throwable == null ? null : throwable.toString(), extParams)));
    }

    @Override
    public void mergeLog(String mergeMsg, int sampleRate) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_APPLOG, "mergeLog", LogEvent.Level.INFO,
                "rate=" + sampleRate + "|" + mergeMsg));
    }

    @Override
    public void setUploadSize(String category, int size) {
        if (logContext instanceof LogContextImpl) {
            ((LogContextImpl) logContext).setUploadSize(category, size);
        }
    }

    @Override
    public void dataflow(DataflowModel model) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_TRAFFIC, null,
                new LogEvent.Level(model.getLoggerLevel()), dataflowRender.render(model)));
    }

    @Override
    public void battery(BatteryModel model) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_PERFORMANCE, "battery", LogEvent.Level.INFO,
                "battery|" + model));
    }
}
