/*
 * Drives the app health monitor for the process it runs in. The singleton initializes
 * AppHealthMonitorManager on the shared timer handler, then posts delayed tasks to check, flush or
 * reload configuration. loadConfig fills the flags bgCpuEnabled and bgProcessEnabled and the
 * manager's AppHealthMonitorConfigure. In the main process it reads remote keys and mirrors them
 * into SharedPreferences; elsewhere it reads the stored values. updateSubscriptions applies those
 * flags by starting or stopping traces, subscribing this object, or toggling a tick receiver in
 * the push process. High-CPU results arriving in onEvent become string maps, which are reported
 * under a count limit and dumped to the trace log with every thread's stack.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorConfigure;
import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;
import com.alipay.android.phone.mobilesdk.monitor.health.HealthSPCache;
import com.alipay.android.phone.mobilesdk.monitor.health.util.HealthCheckReceiver;
import com.alipay.android.phone.mobilesdk.monitor.health.util.HighCpuUsageAnalyzer;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.tools.HandlerThreadFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP健康事件处理
 */
public class AppHealthHandler implements AppHealthMonitorManager.Subscriber {
    private static final String TAG = "AppHealthHandler";
    /**
     * Values 1 and 2 are only markers stored in scheduledEventType for debouncing; the numbers
     * actually dispatched to the manager are 0 for a check and 1 for a flush, passed by
     * trackEvent.
     */
    private static final int EVENT_ON_HEALTH_MONITOR_CHECK = 1;//app健康监控检查
    private static final int EVENT_ON_HEALTH_MONITOR_FLUSH = 2;//app健康监控刷新
    /**
     * Passed to trackEventByBroadcast from the main process, separate from the dispatchEvent
     * numbers.
     */
    private static final int FORCED_HEALTH_MONITOR_FLUSH = 3;//app健康上报
    /**
     * used by HandlerThreadFactory.getTimerThreadHandler()
     */
    private static final long DELAY_IN_MILLIS = 1000;
    /**
     * 事件防抖标识符
     */
    private int scheduledEventType = 0;
    /**
     * Both switches start false and change only in loadConfig, from remote keys or stored
     * preferences; updateSubscriptions reads them to decide which traces and receivers run.
     */
    private boolean bgCpuEnabled = false;
    private boolean bgProcessEnabled = false;
    /**
     * Holds the lazily created singleton; creating it also runs registerSubscriptions once.
     */
    private static AppHealthHandler instance;
    /**
     * Set only while receiverRegistered is true and cleared together with it in
     * unregisterTickReceiver.
     */
    private BroadcastReceiver tickReceiver;
    /**
     * Guards against registering the tick receiver twice or unregistering one that was never
     * registered.
     */
    private volatile boolean receiverRegistered = false;
    /**
     * 上次发送flush广播事件的时间
     */
    private long lastFlushTime = 0;

    /**
     * Private so that the manager is initialized through registerSubscriptions only when
     * getInstance first builds the instance.
     */
    private AppHealthHandler() {
        //初始化部分监控
        registerSubscriptions();
    }

    /**
     * First call constructs the handler, which initializes the monitor manager for the current
     * process type; later calls return the stored object.
     */
    public static AppHealthHandler getInstance() {
        if (instance == null) {
            synchronized (AppHealthHandler.class) {
                instance = new AppHealthHandler();
            }
        }
        return instance;
    }

    /**
     * 发送check事件
     */
    public final void scheduleTrackEvent(final String trigger) {
        // Debounce: a second request of the same kind is dropped while scheduledEventType still
        // holds it. Scheduling the other kind changes the value, and the check task clears it
        // when it runs.
        if (scheduledEventType != EVENT_ON_HEALTH_MONITOR_CHECK) {
            scheduledEventType = EVENT_ON_HEALTH_MONITOR_CHECK;
            HandlerThreadFactory.getTimerThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears the marker only if it still says check; if scheduleFlush replaced it
                    // meanwhile, the flush marker is kept so the pending flush stays debounced.
                    if (scheduledEventType == EVENT_ON_HEALTH_MONITOR_CHECK) {
                        scheduledEventType = 0;
                    }
                    // Runs on the timer handler after DELAY_IN_MILLIS, so rapid calls with the
                    // same marker collapse into one check carrying the first caller's trigger.
                    trackEvent(trigger, 0);
                }
            }, DELAY_IN_MILLIS);
        }
    }

    /**
     * 发送flush事件
     */
    public final void scheduleFlush(final String trigger) {
        // Same debounce as scheduleTrackEvent, keyed on the flush marker: while it is set, later
        // flush requests are dropped.
        if (scheduledEventType != EVENT_ON_HEALTH_MONITOR_FLUSH) {
            scheduledEventType = EVENT_ON_HEALTH_MONITOR_FLUSH;
            HandlerThreadFactory.getTimerThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passing false makes the main process refresh from remote configuration
                    // first, so new switch and gap values apply before subscriptions are updated
                    // and the event is sent.
                    loadConfig(false);
                    updateSubscriptions();
                    // The local flush event 1 is dispatched on every run; only the broadcast below
                    // is throttled by the time gap.
                    trackEvent(trigger, 1);
                    //在timeGap期间多次触发flush, 只取第1次
                    final long curTime = SystemClock.elapsedRealtime();
                    // The gap is read after loadConfig, so a freshly loaded healthFlushTimeGap
                    // applies at once. Example: gap 60000 ms, lastFlushTime 100000, now 130000
                    // gives 30000 < 60000, so the broadcast is skipped and lastFlushTime stays
                    // 100000.
                    if (curTime - lastFlushTime < AppHealthMonitorManager.getInstance().getConfigure().healthFlushTimeGap) {
                        LoggerFactory.getTraceLogger().info(TAG,
                                "Send flush event but in time gap( " + (curTime - lastFlushTime)
                                        + " < " + AppHealthMonitorManager.getInstance().getConfigure().healthFlushTimeGap
                                        + " ), just skip. trigger: " + trigger);
                    } else {
                        // Only a broadcast that is actually sent moves lastFlushTime; skipped runs
                        // leave it unchanged, so the gap is measured from the last broadcast sent.
                        lastFlushTime = curTime;
                        trackBroadcastEvent(trigger);
                    }
                }
            }, DELAY_IN_MILLIS);
        }
    }

    /**
     * 通过广播上报指定trigger的flush事件
     * @param trigger 设置一些说明性的标识只是方便线上排查问题
     */
    private static void trackBroadcastEvent(String trigger) {
        // Only the main process broadcasts; in other processes the call does nothing.
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            LoggerFactory.getTraceLogger().info(TAG, "track event by broadcast, event: " + FORCED_HEALTH_MONITOR_FLUSH + ", trigger: " + trigger);
            AppHealthMonitorManager.getInstance().trackEventByBroadcast(FORCED_HEALTH_MONITOR_FLUSH, trigger);
        }
    }

    /**
     * 初始化部分监控
     */
    private static void registerSubscriptions() {
        // The mode argument differs by process type: 2 for the push process and 1 for main or lite
        // processes. A process matching none of these types is not initialized here.
        if (LoggerFactory.getProcessInfo().isPushProcess()) {
            AppHealthMonitorManager.getInstance().init(HandlerThreadFactory.getTimerThreadHandler(), 2);
        }
        if (LoggerFactory.getProcessInfo().isMainProcess()
                || LoggerFactory.getProcessInfo().isLiteProcess()) {
            AppHealthMonitorManager.getInstance().init(HandlerThreadFactory.getTimerThreadHandler(), 1);
        }
    }

    /**
     * 上报事件
     */
    private static void trackEvent(String trigger, int event) {
        // Only main and ext processes dispatch events; push and lite processes ignore check and
        // flush requests here.
        if (LoggerFactory.getProcessInfo().isMainProcess() || LoggerFactory.getProcessInfo().isExtProcess()) {
            LoggerFactory.getTraceLogger().info(TAG, "track event, event: " + event + ", trigger: " + trigger);
            AppHealthMonitorManager.getInstance().dispatchEvent(event);
        }
    }

    /**
     * 按开关启停后台进程和后台CPU监控
     */
    private synchronized void updateSubscriptions() {
        // In the push process the process-alive trace follows bgProcessEnabled, while the tick
        // receiver stays registered if either switch is on.
        if (LoggerFactory.getProcessInfo().isPushProcess()) {
            if (bgProcessEnabled) {
                AppHealthMonitorManager.getInstance().startTrace(AppHealthMonitorManager.processAliveWorkerType);
            } else {
                AppHealthMonitorManager.getInstance().stopTrace(AppHealthMonitorManager.processAliveWorkerType);
            }
            if (bgCpuEnabled || bgProcessEnabled) {
                registerTickReceiver();
            } else {
                unregisterTickReceiver();
            }
        }
        // In main and ext processes the background CPU trace and this object's subscription move
        // together, so onEvent only receives results while the trace runs.
        if (LoggerFactory.getProcessInfo().isMainProcess() ||
                LoggerFactory.getProcessInfo().isExtProcess()) {
            if (bgCpuEnabled) {
                AppHealthMonitorManager.getInstance().startTrace(AppHealthMonitorManager.backgroundCpuWorkerType);
                AppHealthMonitorManager.getInstance().addSubscriber(this);
            } else {
                AppHealthMonitorManager.getInstance().stopTrace(AppHealthMonitorManager.backgroundCpuWorkerType);
                AppHealthMonitorManager.getInstance().removeSubscriber(this);
            }
        }
    }

    /**
     * 加载和更新灰度配置
     * @param alwaysLoadFromSp 是否总是从SP中加载
     */
    private void loadConfig(boolean alwaysLoadFromSp) {
        // Processes of any other type leave the flags and configure object untouched.
        if (LoggerFactory.getProcessInfo().isPushProcess()
                || LoggerFactory.getProcessInfo().isMainProcess()
                || LoggerFactory.getProcessInfo().isLiteProcess()) {
            final long beginTime = SystemClock.elapsedRealtime();
            try {
                // The remote branch is taken only in the main process when alwaysLoadFromSp is
                // false; every other case restores values from preferences written earlier.
                if (LoggerFactory.getProcessInfo().isMainProcess()
                        && !alwaysLoadFromSp) {//在MainProcess中从灰度中读取配置, 其他进程一律从SP中读取配置
                    // The values read from remote keys are written to this file, and the
                    // preference branch below reads them back, in the main process from the same
                    // private file.
                    final SharedPreferences privatePreferences = HealthSPCache.getPrivatePreferences("HealthMonitorMultiSPCache");//灰度配置是放在SP中的
                    final SharedPreferences.Editor editor = privatePreferences.edit();
                    String value;
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_cpu_switcher", null);
                    // An absent or empty remote value keeps the current setting; any non-empty
                    // value other than a case-insensitive "true" turns the switch off.
                    if (!TextUtils.isEmpty(value)) {
                        bgCpuEnabled = "true".equalsIgnoreCase(value);
                        editor.putBoolean("config_health_bg_cpu_switcher", bgCpuEnabled);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_process_switcher", null);
                    if (!TextUtils.isEmpty(value)) {
                        bgProcessEnabled = "true".equalsIgnoreCase(value);
                        editor.putBoolean("config_health_bg_process_switcher", bgProcessEnabled);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_cpu_monitor_time_gap", null);
                    if (!TextUtils.isEmpty(value)) {
                        // A non-numeric value such as "abc" falls back to the current configure
                        // value, which is then stored again unchanged.
                        final long backgroundCpuTimeGap = parseLong(value, AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuTimeGap);
                        AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuTimeGap = backgroundCpuTimeGap;
                        editor.putLong("config_health_bg_cpu_monitor_time_gap", backgroundCpuTimeGap);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_process_monitor_time_gap", null);
                    if (!TextUtils.isEmpty(value)) {
                        final long processAliveTimeGap = parseLong(value, AppHealthMonitorManager.getInstance().getConfigure().processAliveTimeGap);
                        AppHealthMonitorManager.getInstance().getConfigure().processAliveTimeGap = processAliveTimeGap;
                        editor.putLong("config_health_bg_process_monitor_time_gap", processAliveTimeGap);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_cpu_ignore_threads", null);
                    // The list is reparsed only when the remote string differs from the stored
                    // one, so an unchanged value keeps the parsed array already in the configure
                    // object.
                    if (!TextUtils.isEmpty(value) && !value.equals(privatePreferences.getString("config_health_bg_cpu_ignore_threads", null))) {
                        // If parsing fails the field is set to whatever parseIgnoreThreads
                        // returns, which is null on error.
                        AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuIgnoreThreads = parseIgnoreThreads(value);
                        editor.putString("config_health_bg_cpu_ignore_threads", value);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_tick_time_gap", null);
                    if (!TextUtils.isEmpty(value)) {
                        final long healthTickTimeGap = parseLong(value, AppHealthMonitorManager.getInstance().getConfigure().healthTickTimeGap);
                        AppHealthMonitorManager.getInstance().getConfigure().healthTickTimeGap = healthTickTimeGap;
                        editor.putLong("config_health_tick_time_gap", healthTickTimeGap);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_cpu_ignore_stack_traces", null);
                    if (!TextUtils.isEmpty(value) && !value.equals(privatePreferences.getString("config_health_bg_cpu_ignore_stack_traces", null))) {
                        // A malformed string makes parseIgnoreStackTraces return null, and that
                        // null replaces the current ignore list while the raw string is still
                        // stored.
                        AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuIgnoreStackTraces = parseIgnoreStackTraces(value);
                        editor.putString("config_health_bg_cpu_ignore_stack_traces", value);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_flush_time_gap", null);
                    if (!TextUtils.isEmpty(value)) {
                        final long healthFlushTimeGap = parseLong(value, AppHealthMonitorManager.getInstance().getConfigure().healthFlushTimeGap);
                        AppHealthMonitorManager.getInstance().getConfigure().healthFlushTimeGap = healthFlushTimeGap;
                        editor.putLong("config_health_flush_time_gap", healthFlushTimeGap);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_high_cpu_rate_for_proc", null);
                    if (!TextUtils.isEmpty(value)) {
                        final int bgHighCpuOccupancyRateForProcess = parseInt(value, AppHealthMonitorManager.getInstance().getConfigure().bgHighCpuOccupancyRateForProcess);
                        AppHealthMonitorManager.getInstance().getConfigure().bgHighCpuOccupancyRateForProcess = bgHighCpuOccupancyRateForProcess;
                        editor.putInt("config_health_bg_high_cpu_rate_for_proc", bgHighCpuOccupancyRateForProcess);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_high_cpu_rate_for_thread", null);
                    if (!TextUtils.isEmpty(value)) {
                        final int bgHighCpuOccupancyRateForThread = parseInt(value, AppHealthMonitorManager.getInstance().getConfigure().bgHighCpuOccupancyRateForThread);
                        AppHealthMonitorManager.getInstance().getConfigure().bgHighCpuOccupancyRateForThread = bgHighCpuOccupancyRateForThread;
                        editor.putInt("config_health_bg_high_cpu_rate_for_thread", bgHighCpuOccupancyRateForThread);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_cpu_monitor_short_time_gap", null);
                    if (!TextUtils.isEmpty(value)) {
                        final long backgroundCpuShortTimeGap = parseLong(value, AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuShortTimeGap);
                        AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuShortTimeGap = backgroundCpuShortTimeGap;
                        editor.putLong("config_health_bg_cpu_monitor_short_time_gap", backgroundCpuShortTimeGap);
                    }
                    value = TianyanLoggingStatus.getConfigValueByKey("config_health_bg_cpu_monitor_sample_count", null);
                    if (!TextUtils.isEmpty(value)) {
                        final int backgroundCpuSampleCount = parseInt(value, AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuSampleCount);
                        AppHealthMonitorManager.getInstance().getConfigure().backgroundCpuSampleCount = backgroundCpuSampleCount;
                        editor.putInt("config_health_bg_cpu_monitor_sample_count", backgroundCpuSampleCount);
                    }
                    // apply writes asynchronously, so preferences are not guaranteed to hold the
                    // new values the moment this returns.
                    editor.apply();
                } else {
                    final SharedPreferences sp;
                    // The main process reads its private file, while other processes use the
                    // multi-process accessor for the same file name.
                    if (LoggerFactory.getProcessInfo().isMainProcess()) {
                        sp = HealthSPCache.getPrivatePreferences("HealthMonitorMultiSPCache");
                    } else {
                        sp = HealthSPCache.getMultiProcessPreferences("HealthMonitorMultiSPCache");
                    }
                    // Missing keys turn both switches off here, unlike the remote branch, which
                    // keeps the previous value when a key is absent.
                    bgCpuEnabled = sp.getBoolean("config_health_bg_cpu_switcher", false);
                    bgProcessEnabled = sp.getBoolean("config_health_bg_process_switcher", false);

                    AppHealthMonitorConfigure myCon = AppHealthMonitorManager.getInstance().getConfigure();
                    // Each getter falls back to the current configure value, so a missing key
                    // leaves that setting as it is.
                    myCon.backgroundCpuTimeGap = sp.getLong("config_health_bg_cpu_monitor_time_gap", myCon.backgroundCpuTimeGap);
                    myCon.processAliveTimeGap = sp.getLong("config_health_bg_process_monitor_time_gap", myCon.processAliveTimeGap);
                    myCon.healthTickTimeGap = sp.getLong("config_health_tick_time_gap", myCon.healthTickTimeGap);

                    String _ignoreTasks = sp.getString("config_health_bg_cpu_ignore_threads", null);
                    // An empty or missing stored string keeps the current ignore list instead of
                    // clearing it.
                    if (!TextUtils.isEmpty(_ignoreTasks)) {
                        myCon.backgroundCpuIgnoreThreads = parseIgnoreThreads(_ignoreTasks);
                    }

                    String _ignoreStackTraces = sp.getString("config_health_bg_cpu_ignore_stack_traces", null);
                    if (!TextUtils.isEmpty(_ignoreStackTraces)) {
                        myCon.backgroundCpuIgnoreStackTraces = parseIgnoreStackTraces(_ignoreStackTraces);
                    }
                    //flush
                    myCon.healthFlushTimeGap = sp.getLong("config_health_flush_time_gap", myCon.healthFlushTimeGap);
                    myCon.bgHighCpuOccupancyRateForProcess = sp.getInt("config_health_bg_high_cpu_rate_for_proc", myCon.bgHighCpuOccupancyRateForProcess);
                    myCon.bgHighCpuOccupancyRateForThread = sp.getInt("config_health_bg_high_cpu_rate_for_thread", myCon.bgHighCpuOccupancyRateForThread);
                    myCon.backgroundCpuShortTimeGap = sp.getLong("config_health_bg_cpu_monitor_short_time_gap", myCon.backgroundCpuShortTimeGap);
                    myCon.backgroundCpuSampleCount = sp.getInt("config_health_bg_cpu_monitor_sample_count", myCon.backgroundCpuSampleCount);
                }
                LoggerFactory.getTraceLogger().info(TAG, "update config switcher, isBackgroundCpuMonitorEnabled: " + bgCpuEnabled
                        + ", isBackgroundProcessMonitorEnabled: " + bgProcessEnabled + ", processName: " + LoggerFactory.getProcessInfo().getProcessName()
                        + ", configure: " + AppHealthMonitorManager.getInstance().getConfigure());
            } catch (Throwable e) {
                // Any failure, including one from a preferences call, is logged and leaves the
                // fields already assigned before the failure in place.
                LoggerFactory.getTraceLogger().error(TAG, "update config switcher error.", e);
            } finally
            {
                // Logs the elapsed time on both success and failure.
                LoggerFactory.getTraceLogger().debug(TAG, "update config waste time " + (SystemClock.elapsedRealtime() - beginTime));
            }
        }
    }

    /**
     * Returns defaultLong when Long.valueOf throws, for example on null or a non-numeric string.
     */
    private static long parseLong(String maybeLong, long defaultLong) {
        long longV = defaultLong;
        try {
            longV = Long.valueOf(maybeLong);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "call valueOf() error", e);
        }
        return longV;
    }

    /**
     * Same fallback as parseLong: a value such as "12.5" cannot be parsed as an int, so defaultInt
     * is returned.
     */
    private static int parseInt(String maybeInt, int defaultInt) {
        int value = defaultInt;
        try {
            value = Integer.valueOf(maybeInt);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "call valueOf() error", e);
        }
        return value;
    }

    /**
     * [xxxClassName1/methodName/isNativeMethod:xxxClassName2/methodName/isNativeMethod]
     * [com.alipay.xxx.Testxxx/method1/true:com.alipay.xxx.Testxxx/method2/true]
     */
    private static StackTraceElement[] parseIgnoreStackTraces(String ignoreStackTraces) {
        // Input entries are separated by ':' and each holds class/method/isNative. For example
        // "a.B/m/true:a.C/n/false" gives two elements, the first with line number -2, which
        // StackTraceElement reports as a native method.
        StackTraceElement[] fuzzyStackTraces = null;
        try {
            final String[] ignoreArray = ignoreStackTraces.split(":");
            // The array length equals the number of ':' separated entries, including any empty
            // piece inside the string.
            fuzzyStackTraces = new StackTraceElement[ignoreArray.length];
            for (int i = 0; i < fuzzyStackTraces.length; i++) {
                final String[] info = ignoreArray[i].split("/");
                // An entry with fewer than three '/' parts throws ArrayIndexOutOfBoundsException,
                // and the catch below discards the whole array rather than keeping the entries
                // parsed so far.
                fuzzyStackTraces[i] = new StackTraceElement(info[0], info[1], null, Boolean.parseBoolean(info[2]) ? -2 : 0);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "transform ignore stack trace error", e);
            fuzzyStackTraces = null;
        }
        return fuzzyStackTraces;
    }

    /**
     * The backslashes escape the regex alternation sign, so "main|worker" splits into two names
     * instead of single characters.
     */
    private static String[] parseIgnoreThreads(String ignoreThreadStr) {
        String[] _ignoreTasks = null;
        try {
            _ignoreTasks = ignoreThreadStr.split("\\|");
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "transform ignore threads error", e);
        }
        return _ignoreTasks;
    }

    /**
     * 发送加载灰度的事件
     */
    public final void scheduleConfigUpdate() {
        // Unlike the scheduleTrackEvent and scheduleFlush methods, this one has no debounce, so
        // each call posts its own reload.
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passing true makes even the main process restore values from stored preferences
                // instead of querying remote configuration.
                loadConfig(true);
                updateSubscriptions();
            }
        }, DELAY_IN_MILLIS);//1s
    }

    /**
     * Called only from the push-process branch of updateSubscriptions. On any exception the flag
     * stays false, so a later update tries again.
     */
    private void registerTickReceiver() {
        try {
            if (!receiverRegistered) {
                //获取全局的ApplicationContext
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                IntentFilter filter = new IntentFilter();
                /**
                 * used by health tick by broadcast
                 */
                String pkg = context.getPackageName();
                // All three actions are prefixed with the app's package name, so the receiver
                // matches only intents carrying these package-scoped action strings.
                filter.addAction(pkg + ".push.action.CHECK");
                filter.addAction(pkg + ".monitor.command");
                filter.addAction(pkg + ".push.action.AMNET_ALARMTIMER");
                // The receiver forwards to the manager singleton.
                tickReceiver = new HealthCheckReceiver(AppHealthMonitorManager.getInstance());
                /**
                 * 在PushProcess进程中注册健康事件送检广播receiver
                 */
                context.registerReceiver(tickReceiver, filter, null,
                        HandlerThreadFactory.getTimerThreadHandler());
                // Set only after registerReceiver returns, so a failed registration leaves the
                // flag false.
                receiverRegistered = true;
                LoggerFactory.getTraceLogger().info(TAG, "register tick check receiver");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch logs it, and the fields are then left as they were.
     */
    private void unregisterTickReceiver() {
        try {
            if (receiverRegistered) {
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                if (tickReceiver != null) {
                    context.unregisterReceiver(tickReceiver);
                }
                tickReceiver = null;
                receiverRegistered = false;
                LoggerFactory.getTraceLogger().info(TAG, "unregister tick check receiver");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * backgroundCpuWorkerType is an Integer that is unboxed here, so the manager sees this
     * subscriber as interested only in background CPU events.
     */
    @Override
    public final int getEventMask() {
        return AppHealthMonitorManager.backgroundCpuWorkerType;
    }

    @Override
    public final void onEvent(final int eventType, Object data) {
        try {
            // Compares unboxed values, since comparing two Integer objects with == would test
            // identity.
            if (eventType == AppHealthMonitorManager.backgroundCpuWorkerType.intValue()) {
                // Results must arrive as a non-empty List; the unchecked cast is not verified per
                // element, so a foreign element type surfaces as an exception caught below.
                if (data != null && data instanceof List) {
                    List<HighCpuUsageAnalyzer.AnalyzerResult> list = (List<HighCpuUsageAnalyzer.AnalyzerResult>) data;
                    if (list.size() > 0) {
                        LoggerFactory.getTraceLogger().debug(TAG, "on subscribe, type: " + eventType);
                        reportHighCpuUsage(list);
                    } else {
                        LoggerFactory.getTraceLogger().warn(TAG, "on subscribe but list is empty.");
                    }
                } else {
                    LoggerFactory.getTraceLogger().warn(TAG, "on subscribe but got error data, data: " + data);
                }
            } else {
                LoggerFactory.getTraceLogger().error(TAG, "on subscribe but beyond expert, type: " + eventType);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "subscribe error", e);
        }
    }

    /**
     * 上报并打印后台高CPU使用信息
     */
    private static void reportHighCpuUsage(List<HighCpuUsageAnalyzer.AnalyzerResult> list) {
        // One map per analyzer result, in the list's order.
        List<Map<String, String>> eventDataList = new ArrayList<>(list.size());
        /**
         * pair:
         * first, primary thread name
         * second, stack traces
         */
        for (final HighCpuUsageAnalyzer.AnalyzerResult ar : list) {
            // Capacity 7 matches the seven keys that may be put into the map. Being a HashMap, it
            // does not keep insertion order, which shows when printStackTraces iterates it.
            Map<String, String> eventData = new HashMap<>(7);
            eventData.put("threadName", ar.threadName);
            eventData.put("cpuOccupancyRate", String.valueOf(ar.cpuRate));//%
            eventData.put("cpuUsageInfoList", ar.cpuUsageInfos.toString());
            // The duration key carries faultCount, not a time value.
            eventData.put("duration", String.valueOf(ar.faultCount));
            StringBuilder sb = new StringBuilder();
            // stackFrameThreadName is present only when primary stacks exist, but stackFrame is
            // always added, possibly as an empty string.
            if (ar.primaryThreadStacks != null) {
                eventData.put("stackFrameThreadName", ar.primaryThreadStacks.first);
                for (StackTraceElement[] st : ar.primaryThreadStacks.second) {
                    appendStackTrace(sb, st);
                    sb.append("\n\n");
                }
            }
            eventData.put("stackFrame", sb.toString());
            // fuzzyStackFrames is added only when other-thread stacks exist; each thread name is
            // followed by its stacks, each stack separated by a blank line.
            if (ar.otherThreadStacks != null) {
                StringBuilder osb = new StringBuilder();
                osb.append('\n');
                for (Map.Entry<String, ArrayList<StackTraceElement[]>> entry : ar.otherThreadStacks.entrySet()) {
                    osb.append(entry.getKey()).append(":\n");
                    for (StackTraceElement[] st : entry.getValue()) {
                        appendStackTrace(osb, st);
                        osb.append("\n\n");
                    }
                    osb.append('\n');
                }
                eventData.put("fuzzyStackFrames", osb.toString());
            }
            eventDataList.add(eventData);
        }

        /**
         * report to mt biz
         */
        reportToMtBiz(eventDataList);

        /**
         * print stacktraces
         */
        printStackTraces(eventDataList);
    }

    /**
     * Reports each map as an MTBIZ_BATTERY event. The count allows six reports per window: counts
     * 0 through 5 pass the check, and when the count reaches 6 the loop saves it and returns.
     */
    private static void reportToMtBiz(List<Map<String, String>> eventDataList) {
        if (!eventDataList.isEmpty()) {
            final String logTitle = "report to mt biz.";
            LoggerFactory.getTraceLogger().info(TAG, logTitle);
            try {
                // The count and timestamp live in multi-process preferences, so they are shared by
                // processes using this file.
                final SharedPreferences sp = HealthSPCache.getMultiProcessPreferences("HealthMonitorMultiSPCache");
                int countOfToday = sp.getInt("config_health_report_count", 0);
                final long now = System.currentTimeMillis();
                final long lastTime = sp.getLong("config_health_report_count_timestamp", 0);
                //距上次上报超过一天则重新计数
                if (now - lastTime > DateUtils.DAY_IN_MILLIS) {
                    // The early return on an exhausted count skips saving, so the stored timestamp
                    // is not moved.
                    countOfToday = 0;
                } else if (countOfToday > 5) {
                    //today has reported more than 5
                    return;
                }
                // The check runs before each report, so a batch larger than the remaining quota is
                // cut short and the rest is dropped.
                for (Map<String, String> eventData : eventDataList) {
                    if (countOfToday > 5) {
                        sp.edit().putInt("config_health_report_count", countOfToday).putLong("config_health_report_count_timestamp", System.currentTimeMillis()).apply();
                        return;
                    }
                    LoggerFactory.getMonitorLogger().mtBizReport("MTBIZ_BATTERY",
                            "BACKGROUND_HIGH_CPU_USAGE_THREAD", "10001", eventData);
                    countOfToday++;
                }
                // The CATEGORY_KEYBIZTRACE logs are flushed only when the loop completes; the
                // early return at the cap skips it.
                LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_KEYBIZTRACE, true);
                sp.edit().putInt("config_health_report_count", countOfToday).putLong("config_health_report_count_timestamp", System.currentTimeMillis()).apply();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "report to mt biz error", e);
            }
        }
    }

    /**
     * Writes two trace log messages: first every result map, then the stack of every live thread
     * taken at that moment. Nothing is logged for an empty list.
     */
    private static void printStackTraces(List<Map<String, String>> eventDataList) {
        try {
            if (!eventDataList.isEmpty()) {
                StringBuilder logSB = new StringBuilder();
                logSB.append("\n>>>> Print Illegal Stacktrace Start <<<<\n");
                for (Map<String, String> eventData : eventDataList) {
                    logSB.append("---- High Cpu Usage Start ----\n");
                    for (Map.Entry<String, String> entry : eventData.entrySet()) {
                        logSB.append(entry.getKey());
                        // Stack-valued keys start on a new line so the multi-line frames stay
                        // aligned; other keys stay on the same line.
                        if (entry.getKey().equals("stackFrame") || entry.getKey().equals("fuzzyStackFrames")) {
                            logSB.append(":\n");
                        } else {
                            logSB.append(": ");
                        }
                        logSB.append(entry.getValue()).append('\n');
                    }
                    logSB.append("\n---- High Cpu Usage End ----\n\n");
                }
                logSB.append(">>>> Print Illegal Stacktrace End <<<<\n\n");
                LoggerFactory.getTraceLogger().info(TAG, logSB.toString());

                /**
                 * Print All Stacktrace
                 */
                StringBuilder allStacktraceLogSb = new StringBuilder();
                int index = 1;
                allStacktraceLogSb.append("\n---- Print All Stacktrace Start ----\n");
                // Thread.getAllStackTraces takes a fresh snapshot, which may differ from the
                // stacks sampled by the analyzer.
                final Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
                for (Map.Entry<Thread, StackTraceElement[]> item : allStackTraces.entrySet()) {
                    allStacktraceLogSb.append(index++).append(". Thread(").append(item.getKey().getName()).append("):\n");
                    // A thread with no frames is printed with a placeholder line so the numbering
                    // still shows every thread.
                    if (item.getValue() == null || item.getValue().length == 0) {
                        allStacktraceLogSb.append("empty stack trace\n");
                    } else {
                        appendStackTrace(allStacktraceLogSb, item.getValue());
                    }
                }
                allStacktraceLogSb.append('\n').append("---- Print All Stacktrace End ----\n");
                LoggerFactory.getTraceLogger().info(TAG, allStacktraceLogSb.toString());
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Each non-null frame is written as a tab, "at ", the frame's toString and a newline. A null
     * or empty array appends nothing.
     */
    private static void appendStackTrace(StringBuilder buffer, StackTraceElement[] stackTraceElements) {
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (StackTraceElement item : stackTraceElements) {
                if (item == null) {
                    continue;
                }
                buffer.append("\tat ");
                buffer.append(item.toString());
                buffer.append('\n');
            }
        }
    }

}
