/*
 * Tracks when the process launches, when the client first starts, and when the monitor and
 * framework layers move between foreground and background, and reports launch, startup and monitor
 * transitions as behaviour events with stay times and common device and process parameters. One
 * instance, built by createInstance, holds two independent state machines, monitor and framework.
 * Each is a background flag plus paired uptime and elapsed-realtime stamps that alternate between
 * zero and a value, so each transition measures the time since the previous opposite one. Monitor
 * transitions also update TianyanLoggingDelegator flags, notify other handlers and the
 * ClientAutoEventDispatcher, and pass the stay time on. A launch report can be deferred 3000 ms on
 * the main thread handler; while a deferred event is recorded in pendingEvent, later startup and
 * monitor events are deferred the same way, so they run after it in post order.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.monitor.health.worker.BackgroundProcessAliveWorker;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.util.MonitorSPPrivate;
import com.alipay.mobile.logmonitor.util.sensor.PedometerMonitor;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.tools.HandlerThreadFactory;
import com.alipay.mobile.monitor.util.FormatUtils;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.tianyan.mobilesdk.ClientAutoEventDispatcher;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;

import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton; each of the four Foreground/Background entry points is guarded by its
 * flag, so a repeated call in the same state does nothing.
 */
public class ClientAutoEventHandler {
    private Context context;
    /**
     * Holds the most recently posted deferred runnable. Non-null makes handleMonitorForeground,
     * handleMonitorBackground and handleClientStartup defer their report instead of sending it at
     * once.
     */
    private Runnable pendingEvent; // 延迟上报中的事件

    /**
     * Starts true, so the first onMonitorForeground counts as a real transition; the background
     * stamps below are seeded at construction, so the first resume stayTime counts from when the
     * instance was built.
     */
    private boolean monitorBackground = true;
    private long monitorBackgroundUptime = SystemClock.uptimeMillis();
    private long monitorBackgroundElapsed = SystemClock.elapsedRealtime();
    /**
     * Zero means no foreground stamp is waiting; reportMonitorBackground then logs an error and
     * reports -1 for that clock.
     */
    private long monitorForegroundUptime = 0;
    private long monitorForegroundElapsed = 0;
    /**
     * True until the first monitor foreground has been handled; it gates the one-time client
     * startup report.
     */
    private boolean resumeFirstly = true;

    /**
     * Same scheme as the monitor fields, but it only drives the framework flag in
     * TianyanLoggingDelegator and produces no event.
     */
    private boolean frameworkBackground = true;
    private long frameworkBackgroundUptime = SystemClock.uptimeMillis();
    private long frameworkBackgroundElapsed = SystemClock.elapsedRealtime();
    private long frameworkForegroundUptime = 0;
    private long frameworkForegroundElapsed = 0;

    private static ClientAutoEventHandler instance;

    /**
     * Puts all four delegator flags in background so they agree with the initial true values of
     * monitorBackground and frameworkBackground before any transition arrives.
     */
    private ClientAutoEventHandler(Context context) {
        this.context = context;
        TianyanLoggingDelegator.setMonitorBackground(true);
        TianyanLoggingDelegator.setFrameworkBackground(true);
        TianyanLoggingDelegator.setStrictBackground(true);
        TianyanLoggingDelegator.setRelaxedBackground(true);
    }

    /**
     * Synchronized so concurrent first calls build a single instance; later calls ignore their
     * context and return the existing one.
     */
    public static synchronized ClientAutoEventHandler createInstance(Context context) {
        if (instance == null) {
            instance = new ClientAutoEventHandler(context);
        }
        return instance;
    }

    /**
     * Throws IllegalStateException until createInstance has run, so createInstance must be called
     * before any other use.
     */
    public static ClientAutoEventHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    /**
     * Reports the launch of this process through handleProcessLaunch, which decides whether to
     * defer it.
     */
    public void onProcessLaunch() {
        long processCurrentLaunchNaturalTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
        long processCurrentLaunchElapsedTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchElapsedTime();
        long processPreviousLaunchTime = MonitorFactory.getTimestampInfo().getProcessPreviousLaunchTime();

        handleProcessLaunch();
    }

    /**
     * Reached only from onMonitorForeground while resumeFirstly is true, so the startup event is
     * reported at most once per instance.
     */
    private void checkClientStartup() {
        long clientCurrentStartupTime = MonitorFactory.getTimestampInfo().getClientCurrentStartupTime();
        long clientPreviousStartupTime = MonitorFactory.getTimestampInfo().getClientPreviousStartupTime();

        handleClientStartup();
    }

    public void onMonitorForeground(final String trigger) {
        if (monitorBackground) {
            monitorBackground = false;
            // Startup is handled before the resume, so when both are deferred the startup runnable
            // is posted first and runs first.
            if (resumeFirstly) {
                checkClientStartup();
            }
            handleMonitorForeground(trigger);
            // Cleared only after handleMonitorForeground so that an immediate resume report still
            // carries resume_firstly=true for the first resume.
            resumeFirstly = false; //这个必须在最后
        }
    }

    /**
     * Ignored unless currently in foreground, so duplicate leave hints produce a single event.
     */
    public void onMonitorBackground(final String trigger) {
        if (!monitorBackground) {
            monitorBackground = true;
            handleMonitorBackground(trigger);
        }
    }

    /**
     * Framework transitions are guarded the same way but are never deferred, since they do not
     * consult pendingEvent.
     */
    public void onFrameworkForeground() {
        if (frameworkBackground) {
            frameworkBackground = false;
            handleFrameworkForeground();
        }
    }

    public void onFrameworkBackground() {
        if (!frameworkBackground) {
            frameworkBackground = true;
            handleFrameworkBackground();
        }
    }

    /**
     * The three delegator flags go to foreground at once, even when the report itself is deferred,
     * so they read foreground during the 3000 ms wait.
     */
    private void handleMonitorForeground(final String trigger) {
        TianyanLoggingDelegator.setMonitorBackground(false);
        TianyanLoggingDelegator.setStrictBackground(false);
        TianyanLoggingDelegator.setRelaxedBackground(false);

        final StringBuilder message = new StringBuilder();
        message.append("auto_event @ resume");
        message.append(", process: ").append(LoggerFactory.getProcessInfo().getProcessAlias());

        // No deferred event outstanding: report now, with reportTime 0 so no reportTimeS parameter
        // is added.
        if (pendingEvent == null) {
            long reportTime = 0;
            dispatchMonitorForeground(trigger, message, reportTime);
        } else {
            // Deferred path: reportTime keeps the wall-clock moment of the transition and is
            // reported as reportTimeS, while the stay time is measured when the runnable runs,
            // 3000 ms later.
            final long reportTime = System.currentTimeMillis();
            message.append(", ").append(reportTime);
            LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", message.toString());

            final Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    dispatchMonitorForeground(trigger, message, reportTime);
                    // 仅在仍为当前延迟事件时重置
                    if (pendingEvent == this) {
                        pendingEvent = null;
                        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "delayed is foreground event, and reset");
                    }
                }
            };
            // The new runnable replaces any older one in pendingEvent; the older one still runs
            // but then leaves the field alone. Example: launch deferred at t=0 runs at t=3000,
            // resume at t=1000 runs at t=4000; the launch runnable sees a different pendingEvent,
            // and the resume runnable clears it at t=4000.
            HandlerThreadFactory.getMainThreadHandler().postDelayed(runnable, 3 * 1000L);
            pendingEvent = runnable;
        }
    }

    /**
     * Other handlers are told first, then the resume event is reported, and its stayTime (uptime
     * ms since the last background, or -1) is handed to the dispatcher.
     */
    private void dispatchMonitorForeground(String trigger, StringBuilder message, long reportTime) {
        MonitorBackgroundHandler.get().onMonitorForeground();
        AppHealthHandler.getInstance().scheduleTrackEvent(trigger);

        long stayTime = reportMonitorForeground(trigger, message, reportTime);
        ClientAutoEventDispatcher.onMonitorForeground(context, trigger, stayTime);
    }

    /**
     * Unlike the foreground path, no delegator flag is written before the report; the monitor flag
     * is written at the end of dispatchMonitorBackground.
     */
    private void handleMonitorBackground(final String trigger) {
        final StringBuilder message = new StringBuilder();
        message.append("auto_event @ leavehint");
        message.append(", process: ").append(LoggerFactory.getProcessInfo().getProcessAlias());

        if (pendingEvent == null) {
            long reportTime = 0;
            dispatchMonitorBackground(trigger, message, reportTime);
        } else {
            // Same deferral as handleMonitorForeground: the wait is 3000 ms from this call, and
            // the measured foreground stay includes that wait.
            final long reportTime = System.currentTimeMillis();
            message.append(", ").append(reportTime);
            LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", message.toString());

            final Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    dispatchMonitorBackground(trigger, message, reportTime);
                    // 仅在仍为当前延迟事件时重置
                    if (pendingEvent == this) {
                        pendingEvent = null;
                        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "delayed is background event, and reset");
                    }
                }
            };
            HandlerThreadFactory.getMainThreadHandler().postDelayed(runnable, 3 * 1000L);
            pendingEvent = runnable;
        }
    }

    /**
     * The stay time returned by the report goes to the dispatcher and the traffic monitor; the
     * background handler and the health flush follow after the event is logged.
     */
    private void dispatchMonitorBackground(String trigger, StringBuilder message, long reportTime) {
        long stayTime = reportMonitorBackground(trigger, message, reportTime);
        ClientAutoEventDispatcher.onMonitorBackground(context, trigger, stayTime);
        MonitorFactory.getMpaasTrafficMonitor().report(stayTime);
        MonitorBackgroundHandler.get().onMonitorBackground();
        AppHealthHandler.getInstance().scheduleFlush(trigger);
        // The monitor background flag is set only after the report and the listeners have run. For
        // a delayed background it stays false for the 3000 ms wait, and a foreground that came in
        // meanwhile keeps it false.
        TianyanLoggingDelegator.setMonitorBackground(monitorBackground);
    }

    /**
     * The delegator flag is cleared before the timestamps are taken; on the way to background it
     * is set only after them.
     */
    private void handleFrameworkForeground() {
        TianyanLoggingDelegator.setFrameworkBackground(false);
        reportFrameworkForeground();
    }

    /**
     * Timestamps first, then the flag, the reverse of handleFrameworkForeground.
     */
    private void handleFrameworkBackground() {
        reportFrameworkBackground();
        TianyanLoggingDelegator.setFrameworkBackground(true);
    }

    /**
     * Writes one trace line of device model, OS release, process alias, release type, product
     * version and user id, joined by comma and space.
     */
    private static void reportDeviceInfo() {
        String message = MonitorUtils.concatArray(", ", "auto_event @ info",
                Build.MODEL, Build.VERSION.RELEASE,
                LoggerFactory.getProcessInfo().getProcessAlias(),
                LoggerFactory.getLogContext().getReleaseType(),
                LoggerFactory.getLogContext().getProductVersion(),
                LoggerFactory.getLogContext().getUserId());
        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", message);
    }

    /**
     * Adds the parameters shared by every event. reportTime 0 marks an immediate report; a
     * positive value is the wall-clock time of a deferred transition and is added formatted as
     * reportTimeS.
     */
    private static void addCommonParams(Behavor behavor, long reportTime) {
        //默认添加日志等级
        behavor.setLoggerLevel(1);

        // 公共参数
        String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();
        String manufacturer = LoggerFactory.getDeviceProperty().getManufacturer();
        String phoneBrand = LoggerFactory.getDeviceProperty().getBrandName();
        String phoneDisplay = LoggerFactory.getDeviceProperty().getDisplayID();
        String phoneFinger = LoggerFactory.getDeviceProperty().getFingerPrint();

        behavor.addExtParam("romVersion", romVersion);
        behavor.addExtParam("manufacturer", manufacturer);
        behavor.addExtParam("phoneBrand", phoneBrand);
        behavor.addExtParam("displayId", phoneDisplay);
        behavor.addExtParam("phoneFinger", phoneFinger);

        // 重启时间
        long rebootTime = MonitorFactory.getTimestampInfo().getDeviceCurrentRebootExactTime();
        String rebootTimeS = FormatUtils.formatLimitedSimpleDatePerf(rebootTime);
        behavor.addExtParam("reboot", rebootTimeS);

        // uid/pid
        behavor.addExtParam("uid", String.valueOf(LoggerFactory.getProcessInfo().getUserId()));
        behavor.addExtParam("pid", String.valueOf(LoggerFactory.getProcessInfo().getProcessId()));

        // 启动Bundle参数
        try {
            // Bundle entries are copied as sb_<key> only when both the key and
            // String.valueOf(value) are under 30 characters; e.g. key src with value 42 becomes
            // sb_src=42, while a 40-character value is dropped. Any Throwable is logged so the
            // remaining parameters are still added.
            Bundle bundle = LoggerFactory.getProcessInfo().getStartupBundle();
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    String val = String.valueOf(bundle.get(key));
                    if (key.length() < 30 && val.length() < 30) {
                        behavor.addExtParam("sb_" + key, val);
                    }
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", t);
        }

        // 启动原因
        Map<String, String> reasonMap = LoggerFactory.getProcessInfo().getStartupReason();
        // A null map skips all sr_ parameters; a missing key passes null to addExtParam.
        if (reasonMap != null) {
            behavor.addExtParam("sr_component", reasonMap.get("ComponentName"));
            behavor.addExtParam("sr_action", reasonMap.get("ActionName"));
            behavor.addExtParam("sr_record", reasonMap.get("RecordType"));
            behavor.addExtParam("sr_appId", reasonMap.get("TARGETAPPID"));
            behavor.addExtParam("sr_toString", reasonMap.get("toString"));
        }

        // 进程启动间隔
        if (!LoggerFactory.getProcessInfo().isToolsProcess()) {
            // Tools processes skip this block. launch_delta is current minus previous launch time;
            // e.g. previous 1,000,000 ms and current 1,090,500 ms gives 90,500 ms, passed to
            // formatTimespanToHHmmssSSS.
            long currentLaunchTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
            long previousLaunchTime = MonitorFactory.getTimestampInfo().getProcessPreviousLaunchTime();
            String previousLaunchTimeS = FormatUtils.formatLimitedSimpleDatePerf(previousLaunchTime);
            String deltaLaunchTimeS = MonitorUtils.formatTimespanToHHmmssSSS(currentLaunchTime - previousLaunchTime);

            behavor.addExtParam("launch_previous", previousLaunchTimeS);
            behavor.addExtParam("launch_delta", deltaLaunchTimeS);
        }

        if (reportTime > 0) {
            // 本次上报时间
            String reportTimeS = FormatUtils.formatLimitedSimpleDatePerf(reportTime);
            behavor.addExtParam("reportTimeS", reportTimeS);
        }
    }

    /**
     * Launch is deferred only when the monitor_perfDelayOpen preference is on and an activity
     * started the process. It does not look at pendingEvent, and it is the only path that starts a
     * deferral without one already pending.
     */
    private void handleProcessLaunch() {
        final StringBuilder message = new StringBuilder();
        message.append("auto_event @ launch");
        message.append(", process: ").append(LoggerFactory.getProcessInfo().getProcessAlias());

        boolean ifLazy = MonitorSPPrivate.getInstance().getBoolean("monitor_perfDelayOpen") && LoggerFactory.getProcessInfo().isStartupByAnyActivity();
        if (ifLazy) {
            final long reportTime = System.currentTimeMillis();
            message.append(", ").append(reportTime);
            LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", message.toString());

            final Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    dispatchProcessLaunch(message, reportTime);
                    // 仅在仍为当前延迟事件时重置
                    if (pendingEvent == this) {
                        pendingEvent = null;
                        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "delayed is process launch event, and reset");
                    }
                }
            };
            HandlerThreadFactory.getMainThreadHandler().postDelayed(runnable, 3 * 1000L);
            pendingEvent = runnable;
        } else {
            long reportTime = 0;
            dispatchProcessLaunch(message, reportTime);
        }
    }

    /**
     * Reports first, then starts the process-level monitors; when deferred, all of this waits the
     * 3000 ms too.
     */
    private static void dispatchProcessLaunch(StringBuilder message, long reportTime) {
        reportProcessLaunch(message, reportTime);
        ProcessAliveHandler.getInstance().onProcessLaunch();
        TrafficPowerHandler.getInstance();
        TrafficPowerHandler.init();
        PedometerMonitor.getInstance().startByProcess();
        AppHealthHandler.getInstance().scheduleConfigUpdate();
    }

    /**
     * Builds the launch event. Process type picks the seed and behaviour: main, push and lite
     * share auto_event/Push, ext uses extLaunch/pedometer, any other uses alias plus Launch with
     * mpaasLaunch. The checks run in that order, so a process matching several takes the first.
     */
    private static void reportProcessLaunch(StringBuilder message, long reportTime) {
        Behavor behavor = new Behavor();

        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        behavor.setParam2(processAlias);
        behavor.setParam3("launch");

        behavor.addExtParam("launch_firstly", String.valueOf(MonitorFactory.getTimestampInfo().isProcessLaunchFirstly()));

        // 进程保活时间
        if (LoggerFactory.getProcessInfo().isPushProcess()) {
            // Push processes also carry the last alive time and its start time from
            // BackgroundProcessAliveWorker.
            long lastAliveStartTime = BackgroundProcessAliveWorker.getLastAliveStartTime();
            behavor.addExtParam("pushProcessLastAlive", String.valueOf(BackgroundProcessAliveWorker.getLastAliveTime()));
            behavor.addExtParam("pushProcessLastAliveStart", String.valueOf(lastAliveStartTime));
        }

        // commons
        addCommonParams(behavor, reportTime);

        if (LoggerFactory.getProcessInfo().isMainProcess() || LoggerFactory.getProcessInfo().isPushProcess() || LoggerFactory.getProcessInfo().isLiteProcess()) {
            behavor.setSeedID("auto_event");
            behavor.setBehaviourPro("Push");
            behavor.setLoggerLevel(1);
        } else if (LoggerFactory.getProcessInfo().isExtProcess()) {
            String seedID = "extLaunch";
            message.append(", bizType: pedometer");
            behavor.setSeedID(seedID);
            behavor.setBehaviourPro("pedometer");
        } else {
            String seedID = LoggerFactory.getProcessInfo().getProcessAlias() + "Launch";
            behavor.setSeedID(seedID);
            behavor.setBehaviourPro("mpaasLaunch");
        }
        // Launch goes through the behaviour logger, while startup, resume and leavehint go through
        // the mpaas logger's autoEvent.
        LoggerFactory.getBehavorLogger().event(null, behavor);

        // Ext params are appended after the event is logged, so the trace line shows the values
        // sent, after any bizType note added for ext processes.
        MonitorUtils.fillBufferWithParams(message, behavor.getExtParams(), null);
        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "reportProcessLaunch:" + message.toString());

        // Non-main processes log device info on launch; the main process logs it on each leavehint
        // instead.
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            reportDeviceInfo();
        }
    }

    /**
     * Deferred only when another event is already pending, so it keeps its place after a deferred
     * launch.
     */
    private void handleClientStartup() {
        final StringBuilder message = new StringBuilder();
        message.append("auto_event @ startup");
        message.append(", process: ").append(LoggerFactory.getProcessInfo().getProcessAlias());

        if (pendingEvent == null) {
            long reportTime = 0;
            dispatchClientStartup(message, reportTime);
        } else {
            final long reportTime = System.currentTimeMillis();
            message.append(", ").append(reportTime);
            LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", message.toString());

            final Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    dispatchClientStartup(message, reportTime);
                    // 仅在仍为当前延迟事件时重置
                    if (pendingEvent == this) {
                        pendingEvent = null;
                        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "delayed is client startup event, and reset");
                    }
                }
            };
            HandlerThreadFactory.getMainThreadHandler().postDelayed(runnable, 3 * 1000L);
            pendingEvent = runnable;
        }
    }

    private static void dispatchClientStartup(StringBuilder message, long reportTime) {
        reportClientStartup(message, reportTime);
    }

    /**
     * startup_delta is the interval since the previous client startup; fromLaunch runs from
     * process launch to this startup, e.g. launch at 5,000 ms and startup at 7,500 ms gives 2,500
     * ms.
     */
    private static void reportClientStartup(StringBuilder message, long reportTime) {
        Behavor behavor = new Behavor();
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        behavor.setParam2(processAlias);
        behavor.setParam3("startup");

        //客户端启动上下时间间隔
        long currentStartupTime = MonitorFactory.getTimestampInfo().getClientCurrentStartupTime();
        long previousStratupTime = MonitorFactory.getTimestampInfo().getClientPreviousStartupTime();
        String previousStratupTimeS = FormatUtils.formatLimitedSimpleDatePerf(previousStratupTime);
        String deltaStartupTimeS = MonitorUtils.formatTimespanToHHmmssSSS(currentStartupTime - previousStratupTime);
        behavor.addExtParam("startup_previous", previousStratupTimeS);
        behavor.addExtParam("startup_delta", deltaStartupTimeS);
        //进程启动到客户端启动的间隔
        long currentLaunchTime = MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime();
        String deltaLaunchTimeS = MonitorUtils.formatTimespanToHHmmssSSS(currentStartupTime - currentLaunchTime);
        behavor.addExtParam("fromLaunch", deltaLaunchTimeS);

        // commons
        addCommonParams(behavor, reportTime);

        LoggerFactory.getMpaasLogger().autoEvent(behavor);

        MonitorUtils.fillBufferWithParams(message, behavor.getExtParams(), null);
        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "reportClientStartup:" + message.toString());
    }

    /**
     * Measures the background stay on both clocks. Uptime pauses in deep sleep and elapsedRealtime
     * does not, so elapsed is at least stayTime; e.g. background at uptime 10,000 and resume at
     * 25,000 gives stayTime 15,000. A consumed stamp is zeroed, and a zero stamp yields -1 with an
     * empty formatted string.
     */
    private long reportMonitorForeground(String trigger, StringBuilder message, long reportTime) {
        long deltaUptime = -1;
        long deltaElasped = -1;
        String deltaUptimeS = "";
        String deltaElaspedS = "";

        // The foreground stamp is only written when a background stamp exists, which keeps the
        // pair alternating.
        if (monitorBackgroundUptime > 0) {
            monitorForegroundUptime = SystemClock.uptimeMillis();
            deltaUptime = monitorForegroundUptime - monitorBackgroundUptime;
            deltaUptimeS = MonitorUtils.formatTimespanToHHmmssSSS(deltaUptime);
            monitorBackgroundUptime = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorForeground: uptime error");
        }

        if (monitorBackgroundElapsed > 0) {
            monitorForegroundElapsed = SystemClock.elapsedRealtime();
            deltaElasped = monitorForegroundElapsed - monitorBackgroundElapsed;
            deltaElaspedS = MonitorUtils.formatTimespanToHHmmssSSS(deltaElasped);
            monitorBackgroundElapsed = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorForeground: elasped error");
        }

        Behavor behavor = new Behavor();
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        behavor.setParam2(processAlias);
        behavor.setParam3("resume");
        behavor.addExtParam("stayTime", String.valueOf(deltaUptime));
        behavor.addExtParam("elapsed", String.valueOf(deltaElasped));
        behavor.addExtParam("stayTimeS", deltaUptimeS);
        behavor.addExtParam("elapsedS", deltaElaspedS);
        behavor.addExtParam("trigger", trigger);
        // Read when the report runs; onMonitorForeground turns it false after handling the first
        // resume.
        behavor.addExtParam("resume_firstly", String.valueOf(resumeFirstly));
        addCommonParams(behavor, reportTime);

        LoggerFactory.getMpaasLogger().autoEvent(behavor);

        MonitorUtils.fillBufferWithParams(message, behavor.getExtParams(), null);
        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "reportMonitorForeground:" + message.toString());

        // Only the uptime delta is returned; it becomes the stay time passed to the dispatcher.
        return deltaUptime;
    }

    /**
     * Mirror of reportMonitorForeground: measures the foreground stay and stores fresh background
     * stamps for the next resume.
     */
    private long reportMonitorBackground(String trigger, StringBuilder message, long reportTime) {
        long deltaUptime = -1;
        long deltaElasped = -1;
        String deltaUptimeS = "";
        String deltaElaspedS = "";

        if (monitorForegroundUptime > 0) {
            monitorBackgroundUptime = SystemClock.uptimeMillis();
            deltaUptime = monitorBackgroundUptime - monitorForegroundUptime;
            deltaUptimeS = MonitorUtils.formatTimespanToHHmmssSSS(deltaUptime);
            monitorForegroundUptime = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorBackground: uptime error");
        }

        if (monitorForegroundElapsed > 0) {
            monitorBackgroundElapsed = SystemClock.elapsedRealtime();
            deltaElasped = monitorBackgroundElapsed - monitorForegroundElapsed;
            deltaElaspedS = MonitorUtils.formatTimespanToHHmmssSSS(deltaElasped);
            monitorForegroundElapsed = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorBackground: elasped error");
        }

        Behavor behavor = new Behavor();
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        behavor.setParam2(processAlias);
        behavor.setParam3("leavehint");
        behavor.addExtParam("stayTime", String.valueOf(deltaUptime));
        behavor.addExtParam("elapsed", String.valueOf(deltaElasped));
        behavor.addExtParam("stayTimeS", deltaUptimeS);
        behavor.addExtParam("elapsedS", deltaElaspedS);
        behavor.addExtParam("trigger", trigger);

        // When startup perf data is non-empty, each leavehint carries pf_ parameters and the
        // linked ext params.
        Map<String, Object> startupPerfData = ClientMonitorAgent.getStartupPerfData();
        if (startupPerfData != null && startupPerfData.size() != 0) {
            behavor.addExtParam("pf_mlType", String.valueOf(startupPerfData.get("MonitorLinkType")));
            behavor.addExtParam("pf_preLaunch", String.valueOf(startupPerfData.get("timePreLaunch")));
            behavor.addExtParam("pf_launchTime", String.valueOf(startupPerfData.get("launchTime")));
            behavor.addExtParam("pf_shouldReport", String.valueOf(startupPerfData.get("shouldReportTimeStartup")));
            String linkExt = ClientMonitorAgent.buildLinkedExtParams(true);
            behavor.addExtParam("LINKED_EXT_PARAMS", linkExt);
        }

        // resumeBy codes: 5 when no startup resume is flagged; 1 when flagged but no perf data
        // yet, leaving the flag set; 2, 3 or 4 for coldStart TRUE, FALSE or anything else, after
        // which the flag is reset so the next leavehint reports 5 unless it is set again.
        if (ClientMonitorAgent.isResumeByStartup) {
            if (startupPerfData != null && startupPerfData.size() != 0) {
                Object isColdStartup = startupPerfData.get("coldStart");

                if (Boolean.TRUE.equals(isColdStartup)) {
                    behavor.addExtParam("resumeBy", "2");
                } else if (Boolean.FALSE.equals(isColdStartup)) {
                    behavor.addExtParam("resumeBy", "3");
                } else {
                    behavor.addExtParam("resumeBy", "4");
                }
                ClientMonitorAgent.isResumeByStartup = false;
            } else {
                behavor.addExtParam("resumeBy", "1");
            }
        } else {
            behavor.addExtParam("resumeBy", "5");
        }

        // commons
        addCommonParams(behavor, reportTime);

        LoggerFactory.getMpaasLogger().autoEvent(behavor);

        MonitorUtils.fillBufferWithParams(message, behavor.getExtParams(), null);
        LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", "reportMonitorBackground:" + message.toString());

        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            reportDeviceInfo();
        }

        return deltaUptime;
    }

    /**
     * Same alternating-stamp scheme as the monitor, without an event: returns uptime ms since the
     * last framework background, or -1 with no stamp; elapsed stamps are swapped but no difference
     * is computed.
     */
    private long reportFrameworkForeground() {
        long deltaUptime = -1;

        if (frameworkBackgroundUptime > 0) {
            frameworkForegroundUptime = SystemClock.uptimeMillis();
            deltaUptime = frameworkForegroundUptime - frameworkBackgroundUptime;
            frameworkBackgroundUptime = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkForeground: uptime error");
        }

        if (frameworkBackgroundElapsed > 0) {
            frameworkForegroundElapsed = SystemClock.elapsedRealtime();
            frameworkBackgroundElapsed = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkForeground: elasped error");
        }

        return deltaUptime;
    }

    /**
     * Returns uptime ms since the last framework foreground, or -1; e.g. foreground at 40,000 and
     * background at 52,000 gives 12,000.
     */
    private long reportFrameworkBackground() {
        long deltaUptime = -1;

        if (frameworkForegroundUptime > 0) {
            frameworkBackgroundUptime = SystemClock.uptimeMillis();
            deltaUptime = frameworkBackgroundUptime - frameworkForegroundUptime;
            frameworkForegroundUptime = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkBackground: uptime error");
        }

        if (frameworkForegroundElapsed > 0) {
            frameworkBackgroundElapsed = SystemClock.elapsedRealtime();
            frameworkForegroundElapsed = 0;
        } else {
            LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkBackground: elasped error");
        }

        return deltaUptime;
    }
}
