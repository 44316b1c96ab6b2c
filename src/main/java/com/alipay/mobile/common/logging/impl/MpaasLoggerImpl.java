/*
 * Builds mPaaS monitoring log records and hands each one to the shared LogContext as a LogEvent.
 * Every public method first asks LogFilter whether its category is filtered and returns early if
 * it is. It then tags the record with the process-wide baseline and the category as mp_module.
 * Behavior and performance records are wrapped with PendingRender.create. Lag, traffic and ANR
 * records are rendered on the spot by DiagnoseRender or PerformanceRender, and network records go
 * through DataflowRender. The four renders are built once in the constructor around the same
 * LogContext that receives the events.
 */
package com.alipay.mobile.common.logging.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.LogFilter;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavior.MpaasLogger;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.render.BehavorRender;
import com.alipay.mobile.common.logging.render.DataflowRender;
import com.alipay.mobile.common.logging.render.DiagnoseRender;
import com.alipay.mobile.common.logging.render.PendingRender;
import com.alipay.mobile.common.logging.render.PerformanceRender;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of MpaasLogger.
 */
@MpaasClassInfo(ExportJarName = "unknown"
        , Level = "lib"
        , Product = ":android-phone-mobilesdk-logging")
public class MpaasLoggerImpl implements MpaasLogger {

    /**
     * Value written into every record as mp_baseline; it is static, so all instances share it, and
     * loadBaseline may replace it once when the class is initialized.
     */
    public static String baseline = "10.1.68.23_default";

    // runs after the default above, so a configured baseline overrides it
    static {
        loadBaseline();
    }

    /** LogContext for render and append log */
    private LogContext logContext;

    /** BehavorRender instance */

    private BehavorRender behavorRender;
    /** PerformanceRender instance */
    private PerformanceRender performanceRender;
    /** DiagnoseRender instance */
    private DiagnoseRender diagnoseRender;
    /** DataflowRender instance */
    private DataflowRender dataflowRender;
    /**
     * Constructor
     */
    public MpaasLoggerImpl(LogContext logContext) {
        // The same LogContext is given to all four renders and is also the sink for
        // appendLogEvent.
        this.logContext = logContext;
        // init render
        this.behavorRender = new BehavorRender(logContext);
        this.performanceRender = new PerformanceRender(logContext);
        this.diagnoseRender = new DiagnoseRender(logContext);
        this.dataflowRender = new DataflowRender(logContext);
    }

    /**
     * Reads the "baseline" property from the assets file mpaas_baseline.config through the context
     * held by ApplicationInfoProvider. Any Throwable, such as a missing file or a null context, is
     * only logged at debug level, and the default is kept.
     */
    private static void loadBaseline() {
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            Context context = ApplicationInfoProvider.getInstance().getContext();
            String fileName = "mpaas_baseline.config";
            in = new InputStreamReader(context.getResources().getAssets().open(fileName));
            reader = new BufferedReader(in);
            Properties dologs = new Properties();
            dologs.load(reader);
            String baselineS = dologs.getProperty("baseline");
            // An absent or empty property keeps the current value, so a file with "baseline="
            // leaves the default in place.
            if (!TextUtils.isEmpty(baselineS)) {
                baseline = baselineS;
            }
        } catch (Throwable e) {
            Log.d("MpaasLogger", "read mpaas_baseline.config fail: " + e.getMessage());
        } finally {
            // The two closes are wrapped separately so that a failure closing the reader still
            // lets the underlying InputStreamReader be closed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e1) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e1) {
            }
        }
    }

    /**
     * Behavior log.
     */
    @Override
    public void behavior(String seedID, BizType bizType, String sdkVer, Map<String, String> actionParam) {
        // All BizType overloads end here by passing bizType.getDesc(); a null bizType throws
        // NullPointerException on this call before any filtering.
        behavior(seedID, bizType.getDesc(), sdkVer, actionParam);
    }

    /**
     * Behavior log.
     */
    @Override
    public void behavior(String seedID, BizType bizType, Map<String, String> actionParam) {
        behavior(seedID, bizType, null, actionParam);
    }

    /**
     * Behavior log.
     */
    @Override
    public void behavior(String seedID, BizType bizType, String sdkVer) {
        behavior(seedID, bizType, sdkVer, null);
    }

    /**
     * Behavior log.
     */
    @Override
    public void behavior(String seedID, BizType bizType) {
        behavior(seedID, bizType, null, null);
    }

    /**
     * Core string-based behavior path; the other behavior overloads without a Behavor object
     * delegate to it with null for the omitted sdkVer or actionParam.
     */
    @Override
    public void behavior(String seedID, String bizType, String sdkVer, Map<String, String> actionParam) {
        // An empty or null category is replaced by CATEGORY_MPAAS_BEHAVIOR and reported through
        // the trace logger. The filter check below therefore applies to the substituted category.
        if (TextUtils.isEmpty(bizType)) {
            bizType = LogCategory.CATEGORY_MPAAS_BEHAVIOR;
            LoggerFactory.getTraceLogger().error("MpaasLogger", "bizType is empty, use "+bizType+" instead, seedId="+seedID+", sdkVersion="+sdkVer);
        }
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        final Behavor behavorLog = new Behavor();

        behavorLog.setSeedID(seedID);
        behavorLog.setBehaviourPro(bizType);

        // mp_baseline and mp_module are added before the caller's actionParam entries. A caller
        // map that uses the same keys is added after them.
        behavorLog.addExtParam("mp_baseline", baseline);
        behavorLog.addExtParam("mp_module", bizType);
        // mp_version is only added for a non-empty sdkVer, so the overloads that pass null produce
        // no version key.
        if (!TextUtils.isEmpty(sdkVer)) {
            behavorLog.addExtParam("mp_version", sdkVer);
        }
        if (actionParam != null && actionParam.size() > 0) {
            for (Map.Entry<String, String> entry : actionParam.entrySet()) {
                behavorLog.addExtParam(entry.getKey(), entry.getValue());
            }
        }

        // The event level comes from the Behavor's own logger level. "event" is the level string
        // handed to the render together with the record.
        LogEvent event = new LogEvent(bizType, null, new LogEvent.Level(behavorLog.getLoggerLevel()), null, PendingRender.create(behavorRender, "event", behavorLog));
        logContext.appendLogEvent(event);
    }

    @Override
    public void behavior(Behavor behavor, BizType bizType, String version) {
        behavior(behavor, bizType, version, "event");
    }

    /**
     * Unlike the string path, this works on the caller's Behavor object itself, so the ext params
     * added here stay on that object after the call.
     */
    @Override
    public void behavior(Behavor behavor, BizType bizType, String version, String eventLevel) {
        // For a null Behavor the error message still calls bizType.getDesc(), so a null bizType
        // throws here instead of being logged.
        if (null == behavor) {
            LoggerFactory.getTraceLogger().error("MpaasLogger", "bizType=" + bizType.getDesc() + ", behavior can't be null.");
            return;
        }
        if (LogFilter.getInstance().shouldFilter(bizType.getDesc())) {
            return;
        }

        final Behavor behavorLog =  behavor;
        // A category already set on the Behavor is kept; bizType only fills it when it is empty,
        // but mp_module below always records bizType.
        if (TextUtils.isEmpty(behavorLog.getBehaviourPro()))
            behavor.setBehaviourPro(bizType.getDesc());
        behavorLog.addExtParam("mp_baseline", baseline);
        behavorLog.addExtParam("mp_module", bizType.getDesc());
        if (!TextUtils.isEmpty(version)) {
            behavorLog.addExtParam("mp_version", version);
        }
        LogEvent event = new LogEvent(bizType.getDesc(), null, new LogEvent.Level(behavorLog.getLoggerLevel()), null, PendingRender.create(behavorRender, eventLevel, behavorLog));
        logContext.appendLogEvent(event);
    }


    /**
     * Performance log.
     */
    @Override
    public void performance(Performance performance, String performanceId, Map<String, String> extParams, BizType bizType, String sdkVer) {
        // Baseline, module and version go into the Performance object, while extParams is passed
        // separately to PendingRender.create and is not merged into it here.
        if (null == performance) {
            LoggerFactory.getTraceLogger().error("MpaasLogger", "bizType=" + bizType.getDesc() + ", performanceId=" + performanceId
                    + ", performance can't be null.");
            return;
        }
        if (LogFilter.getInstance().shouldFilter(bizType.getDesc())) {
            return;
        }
        performance.addExtParam("mp_baseline", baseline);
        performance.addExtParam("mp_module", bizType.getDesc());
        if (!TextUtils.isEmpty(sdkVer)) {
            performance.addExtParam("mp_version", sdkVer);
        }

        LogEvent event = new LogEvent(bizType.getDesc(), null, new LogEvent.Level(performance.getLoggerLevel()), null, PendingRender.create(performanceRender, performanceId, performance, extParams));
        logContext.appendLogEvent(event);
    }

    /**
     * Report client alive event
     */
    @Override
    public void clientLaunch() {
        // Startup ping on the alive category with the fixed seed "reportActive". Its level is the
        // constant ERROR rather than one derived from the record.
        String bizType = LogCategory.CATEGORY_ALIVE;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        final Behavor behavorLog = new Behavor();
        behavorLog.setSeedID("reportActive");
        behavorLog.setBehaviourPro(bizType);

        behavorLog.addExtParam("mp_baseline", baseline);
        behavorLog.addExtParam("mp_module", bizType);

        LogEvent event = new LogEvent(bizType, null, LogEvent.Level.ERROR, null,
                PendingRender.create(behavorRender, "event", behavorLog));
        logContext.appendLogEvent(event);
    }

    /**
     * Report user login event
     */
    @Override
    public void userLogin(String userId) {
        // Same shape as clientLaunch but with the seed "login", and the user id carried in param1.
        String bizType = LogCategory.CATEGORY_ALIVE;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        final Behavor behavorLog = new Behavor();
        behavorLog.setSeedID("login");
        behavorLog.setBehaviourPro(bizType);
        behavorLog.setParam1(userId);

        behavorLog.addExtParam("mp_baseline", baseline);
        behavorLog.addExtParam("mp_module", bizType);

        LogEvent event = new LogEvent(bizType, null, LogEvent.Level.ERROR, null, PendingRender.create(behavorRender, "event", behavorLog));
        logContext.appendLogEvent(event);
    }

    /**
     * The Behavor is created before the filter check, and an empty bizType falls back to
     * CATEGORY_USER_BEHAVIOR. No mp_baseline or mp_module is added on this path.
     */
    @Override
    public void event(String eventId, String bizType, Map<String, String> extParams) {
        final Behavor behavorLog = new Behavor();
        behavorLog.setSeedID(eventId);
        if (TextUtils.isEmpty(bizType))
            bizType = LogCategory.CATEGORY_USER_BEHAVIOR;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        behavorLog.setBehaviourPro(bizType);

        if (extParams != null && extParams.size() > 0) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                behavorLog.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        LogEvent event = new LogEvent(bizType, null, new LogEvent.Level(behavorLog.getLoggerLevel()), null, PendingRender.create(behavorRender, "event", behavorLog));
        logContext.appendLogEvent(event);
    }

    /**
     * Report launch cost time.
     */
    @Override
    public void launchTime(long loglaunch, boolean isColdLaunch) {
        // Launch cost is sent as a performance record of subtype time_startup. For example,
        // launchTime(1500, true) gives param1 "1500" and param2 "0"; a warm launch gives param2
        // "1".
        String bizType = LogCategory.CATEGORY_LAUNCH;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        Performance.Builder builder = new Performance.Builder();
        builder.setSubType("time_startup");
        builder.setParam1(String.valueOf(loglaunch));
        builder.setParam2(String.valueOf(isColdLaunch ? 0 : 1));
        builder.addExtParam("mp_baseline", baseline);
        builder.addExtParam("mp_module", bizType);
        final Performance performanceLog = builder.build();
        LogEvent event = new LogEvent(bizType, null, new LogEvent.Level(performanceLog.getLoggerLevel()), null, PendingRender.create(performanceRender, "performance", performanceLog, null));
        logContext.appendLogEvent(event);
    }

    /**
     * Report lag
     */
    @Override
    public void lag(Map<String, String> extParams) {
        // Baseline and module are written into the caller's map itself. A null map skips them and
        // is passed as is to diagnoseRender.
        String bizType = LogCategory.CATEGORY_LAG;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (extParams != null) {
            extParams.put("mp_baseline", baseline);
            extParams.put("mp_module", bizType);
        }
        // Rendered immediately with the strings "performance" and "lag" through the LogEvent
        // constructor that takes a rendered result instead of a PendingRender.
        LogEvent event = new LogEvent(bizType, null, LogEvent.Level.INFO, diagnoseRender.render("performance",
                "lag", null, extParams));
        logContext.appendLogEvent(event);
    }

    /**
     * Report anr
     */
    @Override
    public void anr(Map<String, String> extParams) {
        // Writes baseline and module into the caller's map, then renders immediately with
        // PerformanceRender under MONITORPOINT_KEYBIZTRACE with fixed subtype and code strings.
        String bizType = LogCategory.CATEGORY_ANR;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (extParams != null) {
            extParams.put("mp_baseline", baseline);
            extParams.put("mp_module", bizType);
        }
        LogEvent
                anrEvent = new LogEvent(bizType, null, LogEvent.Level.INFO, performanceRender.render(
                PerformanceID.MONITORPOINT_KEYBIZTRACE, "BizCanNotUse", "BIZ_APM", "APM_ANR", "1000", extParams));
        logContext.appendLogEvent(anrEvent);
    }

    /**
     * 启动过程卡死
     */
    @Override
    public void launchAnr(Map<String, String> extParams) {
        // Same flow as anr, under the ANR category, but with the BIZ_FRAME startup-dead code
        // strings.
        String bizType = LogCategory.CATEGORY_ANR;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (extParams != null) {
            extParams.put("mp_baseline", baseline);
            extParams.put("mp_module", bizType);
        }
        LogEvent
                anrEvent = new LogEvent(bizType, null, LogEvent.Level.INFO, performanceRender.render(
                PerformanceID.MONITORPOINT_KEYBIZTRACE, "BizCanNotUse", "BIZ_FRAME", "FRAME_CLIENT_STARTUP_DEAD", "1111", extParams));
        logContext.appendLogEvent(anrEvent);
    }

    /**
     * Report automatic page open
     */
    @Override
    public void autoOpenPage(Behavor behavor) {
        // The filter check comes before the null check, so a filtered call with a null Behavor
        // returns without the error log. The caller's Behavor is modified in place.
        String bizType = LogCategory.CATEGORY_AUTOMATION;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (null == behavor) {
            LoggerFactory.getTraceLogger().error("MpaasLogger", "autoOpenPage: behavior can't be null.");
            return;
        }
        behavor.addExtParam("mp_baseline", baseline);
        behavor.addExtParam("mp_module", bizType);
        // The three automation methods differ only in the render level string: auto_openPage here,
        // auto_event and auto_click below.
        LogEvent event = new LogEvent(bizType, null, new LogEvent.Level(behavor.getLoggerLevel()), null, PendingRender.create(behavorRender, "auto_openPage", behavor));
        logContext.appendLogEvent(event);
    }

    /**
     * Report automatic event
     */
    @Override
    public void autoEvent(Behavor behavor) {
        String bizType = LogCategory.CATEGORY_AUTOMATION;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (null == behavor) {
            LoggerFactory.getTraceLogger().error("MpaasLogger", "autoEvent: behavior can't be null.");
            return;
        }
        behavor.addExtParam("mp_baseline", baseline);
        behavor.addExtParam("mp_module", bizType);
        LogEvent event = new LogEvent(bizType, null, new LogEvent.Level(behavor.getLoggerLevel()), null, PendingRender.create(behavorRender, "auto_event", behavor));
        logContext.appendLogEvent(event);
    }

    /**
     * Report automatic click
     */
    @Override
    public void autoClick(Behavor behavor) {
        String bizType = LogCategory.CATEGORY_AUTOMATION;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (null == behavor) {
            LoggerFactory.getTraceLogger().error("MpaasLogger", "autoClick: behavior can't be null.");
            return;
        }
        behavor.addExtParam("mp_baseline", baseline);
        behavor.addExtParam("mp_module", bizType);
        LogEvent event = new LogEvent(bizType, null, new LogEvent.Level(behavor.getLoggerLevel()), null, PendingRender.create(behavorRender, "auto_click", behavor));
        logContext.appendLogEvent(event);
    }

    /**
     * Report network traffic
     */
    @Override
    public void traffic(Map<String, String> extParams) {
        // Traffic follows the lag pattern: baseline and module go into the caller's map when it is
        // non-null, and the diagnose render uses the strings "traffic" and "size".
        String bizType = LogCategory.CATEGORY_TRAFFIC;
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        if (extParams != null) {
            extParams.put("mp_baseline", baseline);
            extParams.put("mp_module", bizType);
        }
        LogEvent event = new LogEvent(bizType, null, LogEvent.Level.INFO, diagnoseRender.render("traffic", "size", null, extParams));
        logContext.appendLogEvent(event);
    }

    /**
     * Report call rpc
     */
    @Override
    public void rpc(Map<String, String> extParams) {
        // The caller's map is used as the dataflow params directly, without copying.
        logDataflow("RPC_NET", LogCategory.CATEGORY_APM_NET, extParams);
    }

    /**
     * Report call net
     */
    @Override
    public void customNet(String op, long rt, int code) {
        // Wraps one call into a fresh map of strings. For example, customNet("login", 230, 200)
        // gives op "login", rt "230" and code "200", which are then sent as CUSTOM_NET.
        Map<String, String> extParams = new HashMap<>();
        extParams.put("op", op);
        extParams.put("rt", String.valueOf(rt));
        extParams.put("code", String.valueOf(code));
        logDataflow("CUSTOM_NET", LogCategory.CATEGORY_APM_NET_CUSTOM, extParams);
    }

    /**
     * Shared by rpc and customNet. Both use DataflowID.HTTPCLIENT_RPC and differ only in subtype
     * and category.
     */
    private void logDataflow(String subType, String bizType, Map<String, String> extParams) {
        if (LogFilter.getInstance().shouldFilter(bizType)) {
            return;
        }
        DataflowModel dataflowModel = DataflowModel.obtain(DataflowID.HTTPCLIENT_RPC, subType, 0L, 0L, null);
        // params is replaced by the caller's map before baseline and module are put, so those two
        // keys are added on top of the caller's entries.
        dataflowModel.params = extParams;
        dataflowModel.putParam("mp_baseline", baseline).putParam("mp_module", bizType);
        // bundle is set to the category, the same value used as the LogEvent category below.
        dataflowModel.bundle = bizType;
        LogEvent event = new LogEvent(bizType, null, LogEvent.Level.INFO, dataflowRender.render(dataflowModel));
        logContext.appendLogEvent(event);
    }
}
