/*
 * Guards cold start against crashes and hangs by counting failures across launches in shared
 * preferences and escalating the recovery each time. A lazily created singleton must first get a
 * context through init. setupNativeCrashEnv then rolls the stored launch time into the previous
 * one and stamps the current launch; these two times later decide whether a Java crash, a native
 * crash log or a stuck start belongs to a run of consecutive failures. Timer tasks watch two
 * phases, the pending start and the internal prepare thread, and on a stall they report and may
 * kill the process. Crash handlers step through disabling manifest-listed components, clearing
 * databases and preferences, cleaning patches and flagging MD5 checks, while flags in
 * perf_preferences switch startup into conservative modes.
 */
package com.alipay.mobile.quinox.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InflateException;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.error.BundleResourceException;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.perfhelper.NougatPolicy;
import com.alipay.mobile.quinox.perfhelper.PerformanceHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessInfo;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.ThreadDumpUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.crash.CrashCenter;
import com.alipay.mobile.quinox.utils.crash.JavaCrashInfo;
import com.alipay.mobile.quinox.utils.crash.UcCrashInfo;
import com.alipay.mobile.quinox.utils.crash.UcNativeCrashApi;
import com.alipay.profiledealer.ProfileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 保护 启动前遇到的crash，解决冷启动启动健壮性
 */
public final class StartupSafeguard {

    public static final String TAG = "StartupSafeguard";

    /**
     * Manifest meta-data keys whose values are semicolon-separated component class names;
     * setIppComponentsEnabled turns the first list on or off, while the v2 list is only ever
     * disabled.
     */
    static final String MF_KEY_IPP_COMPONENTS = "ipp.components";
    static final String MF_KEY_IPP_COMPONENTS_V2 = "ipp.components.v2";

    /**
     * Counter in framework_preferences that getAndIncrementRecordTimes cycles through 0, 1 and 2
     * for failed starts.
     */
    static final String KEY_STARTUP_RECORD_CRASH_TIMES = "key_startup_record_times";
    /**
     * Holds the same key text as the crash counter, so a pending timeout and a startup crash
     * advance one shared counter, and removing this key after a finished start also resets the
     * crash count.
     */
    static final String KEY_STARTUP_RECORD_PENDING_TIMES = KEY_STARTUP_RECORD_CRASH_TIMES;
    /**
     * Consecutive crash counter in framework_safeguard_preferences, cycled modulo 10 by
     * incrementContinuousCrashTimes.
     */
    static final String KEY_CONTINUOUS_CRASH_TIMES = "key_continuous_crash_times";

    /**
     * Launch-time stamps saved when a launch ended in a Java crash, a native crash or a startup
     * hang; comparing a stamp with the previous launch time tells whether that launch failed.
     */
    static final String KEY_LAUNCH_TIME_WHEN_J_CRASH = "key_launch_time_when_j_crash";
    public static final String KEY_LAUNCH_TIME_WHEN_J_STARTUP_CRASH = "key_launch_time_when_j_startup_crash";
    static final String KEY_LAUNCH_TIME_WHEN_C_CRASH = "key_launch_time_when_c_crash";
    public static final String KEY_LAUNCH_TIME_WHEN_C_STARTUP_CRASH = "key_launch_time_when_c_startup_crash";
    static final String KEY_LAUNCH_TIME_WHEN_S_DEAD = "key_launch_time_when_s_dead";

    /**
     * Launch time of the last relaunch-exception report, so runAnomalyDetection does not report
     * the same three-launch window twice.
     */
    static final String KEY_LAST_CRASH_SUSPECT_REPORT_TIME = "key_lcsrt";

    /**
     * Flags set by fullCheckExtraction and fullCheckLibs that ask a later start to verify native
     * libraries and bundles by MD5.
     */
    public static final String KEY_CHECK_MD5_FOR_NATIVE_LIB = "key_check_md5_for_native_lib";

    public static final String KEY_CHECK_MD5_FOR_BUNDLES = "key_check_md5_for_bundles";

    /**
     * Prefix only; analyzeCrashAndRecover appends the product version, so the flag applies to the
     * installed version alone.
     */
    public static final String KEY_ENSURE_NATIVE_LIBS_ONLY = "key_ensure_native_libs_only_";

    /**
     * The current launch time is stored under this key and also written as a header into native
     * crash logs, where processNativeCrashFile looks for a line starting with it.
     */
    static final String KEY_MAIN_LAST_LAUNCH_TIME = "key_m_l_l_t";
    /**
     * Last time the app was opened from its UI entry, used to spot a device reboot that follows
     * soon after opening.
     */
    static final String KEY_MAIN_LAST_CLICK_TIME = "key_m_l_c_t";

    /**
     * Kind strings passed to handleStartupRecordTimes: the crash kind clears data, the pending
     * kind only reports. CRASH and ANOMALOUS_STARTUP_CRASH hold the same text.
     */
    static final String CRASH = "crash";
    static final String ANOMALOUS_STARTUP_CRASH = "crash";
    static final String ANOMALOUS_STARTUP_PENDING = "pending";

    /**
     * Same text as the stack frame that the internal-prepare monitor treats as a normal long wait
     * and does not report.
     */
    static final String MULTIDEX_INSTALL = "android.support.multidex.MultiDex.install";

    public static int gcSum = 0;
    /**
     * Process start in wall-clock millis; a pending start that began within 5000 ms of it gets the
     * launch data and launch reason added to its report.
     */
    public static long processStartupTime = 0;
    /**
     * Must be set before native crash analysis; the dexpatch and base.odex recovery steps act only
     * when it reports the main process.
     */
    public static ProcessInfo processInfo = null;
    public static volatile boolean hasExtractBundles = false;
    /**
     * Loaded class names; getLoadingClassNum returns the set's size, or 0 while it is null.
     */
    public static Set<String> mAllClasses = null;
    public static boolean mShouldOptimizeBootFinishSpeed = false;
    public static boolean mLauncherActivated = false;

    /**
     * Business type under which every report of this class is filed.
     */
    public static final String MTBIZ_FRAME = "BIZ_FRAME";
    public static final String MTBIZ_FRAME_LIB_NO_COPY = "FRAME_BUNDLE_NO_COPY";
    public static final String FRAME_LIB_NO_COPY_BUNDLE = "1000";
    public static final String FRAME_LIB_NO_COPY_LIB = "1001";

    /**
     * Preference file holding the conservative-startup, host class loader and JIT flags; the full
     * data clear keeps this file.
     */
    public static final String PERFORMANCE_PREFERENCES = "perf_preferences";

    /**
     * Returns the latch created in the constructor with a count of one.
     */
    @Deprecated
    public final CountDownLatch getCountDownLatch() {
        return launchLatch;
    }

    @Deprecated
    private CountDownLatch launchLatch = null;

	/**
	 * startupDeadBizCode is the business code for every startup anomaly report;
	 * internalPrepareBizCode, rebootBizCode, startupPendingBizCode and relaunchExceptionBizCode
	 * tag the matching report kinds.
	 */
	private String startupDeadBizCode = "FRAME_CLIENT_STARTUP_DEAD";
	private String launchAnomalyBizCode = "1111";
    private String internalPrepareBizCode = "1112";
    private String rebootBizCode = "1113";
    private String startupPendingBizCode = "1114";
    private String relaunchExceptionBizCode = "1115";

    /**
     * Private, so getInstance is the only way to create the singleton.
     */
    private StartupSafeguard() {
        launchLatch = new CountDownLatch(1);
    }
    private Context context;
    /**
     * Keeps the application context so the singleton holds no activity, falling back to the given
     * context when that is null. Must run before any method that reads preferences or the package
     * manager; returns this for chaining.
     */
    public final StartupSafeguard init(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        return this;
    }
    private static StartupSafeguard instance;
    /**
     * Creates the single instance on the first call, using double-checked locking on the class
     * object.
     */
    public static StartupSafeguard getInstance() {
        if (instance == null) {
            synchronized (StartupSafeguard.class) {
                if (instance == null) {
                    instance = new StartupSafeguard();
                }
            }
        }
        return instance;
    }

    /**
     * The values stored here are copied into every report and every log kind string, showing
     * whether boot had finished and which class was last reached.
     */
    public final void trackStartup(boolean bootFinish, String finalClassName) {
        this.bootFinish = bootFinish;
        this.finalClassName = finalClassName;
    }

    /**
     * startupPending and startupCrash are switched with compareAndSet so side effects run only on
     * a real change; uiLaunched, once true, stops the internal-prepare self-kill.
     */
    private AtomicBoolean startupPending = new AtomicBoolean(false);
    private AtomicBoolean startupCrash = new AtomicBoolean(false);
    private AtomicBoolean uiLaunched = new AtomicBoolean(false);
    private boolean mainUILaunched = false;
    private boolean bootFinish;
    private String finalClassName;
    /**
     * Static one-shot gate for runAnomalyDetection; it is cleared on the first run, so later calls
     * in the same process return at once.
     */
    public static boolean sRunAnomalyDetection = true;

    public final boolean isStartupCrash() {
        TraceLogger.d(TAG, "isStartupCrash() : " + startupCrash);
        return startupCrash.get();
    }

    public final boolean isStartupPending() {
        TraceLogger.d(TAG, "isStartupPending() : " + startupPending);
        return startupPending.get();
    }

    /**
     * compareAndSet(!v, v) succeeds only when the flag actually changes, so setting true twice
     * writes the header once. The native crash handler, reached by reflection, then carries a
     * StartupCrash line with true or false, which processNativeCrashFile later reads to decide
     * whether a native crash happened during startup.
     */
    public final void setStartupCrash(boolean startupCrash) {
        if (this.startupCrash.compareAndSet(!startupCrash, startupCrash)) {
            try {
                String nhClassName = "com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi";
                String nhMethodName = "addCrashHeadInfo";
                Class<?>[] nhParametertypes = new Class[] {String.class, String.class};
                String[] nhArgs = new String[] {"StartupCrash", Boolean.toString(startupCrash)};
                ReflectUtil.invokeMethod(nhClassName, nhMethodName, nhParametertypes, nhArgs);
            } catch (Exception e) {
                TraceLogger.w(TAG, "addCrashHeadInfo(" + startupCrash + ") failed", e);
            }

            TraceLogger.d(TAG, "setStartupCrash(startupCrash=" + startupCrash + ")");
        }
    }

    /**
     * Also set by every setStartupPending call; once true, handlePendingOnInternalPrepare does not
     * schedule its delayed self-kill.
     */
    public final void setUILaunched(boolean uiLaunched) {
        this.uiLaunched.set(uiLaunched);
    }

    /**
     * Plain flag, set once and never cleared in this class.
     */
    public final void setMainUILaunched() {
        mainUILaunched = true;
    }

    public final boolean getMainUILaunched() {
        return mainUILaunched;
    }

    /**
     * Starts or stops the startup-pending watchdog. Every call starts CpuUtil and marks the UI
     * launched; the rest runs only when the flag really changes. Stopping must happen on the main
     * thread.
     */
    public final void setStartupPending(boolean startupPending) {
        Context context = this.context;

        CpuUtil.getInstance().start(context);

        setUILaunched(true);

        if (this.startupPending.compareAndSet(!startupPending, startupPending)) {

            TraceLogger.d(TAG, "setStartupPending(startupPending=" + startupPending + ")");

            // Reset so StartupPendingRunnable can tell whether an activity resumed during this
            // pending period.
            if (startupPending) {
                // 重置
                ActivityLifecycleCallback.didOnResumeBefore = false;
                startupPendingStartTime = System.currentTimeMillis();
                int timeOut;
                // API 20 and below get 60 seconds, newer releases 30.
                if (Build.VERSION.SDK_INT <= 20) {
                    timeOut = 60;
                } else {
                    timeOut = 30;
                }
                TraceLogger.i(TAG, "Start startup_pending_monitor, count=" + (++startupPendingCount) + " M HZ, timeOut=" + timeOut + " Seconds)");
                // The runnable is created once and keeps the timeout of its first start; any timer
                // already scheduled is cancelled first, so only one watchdog runs.
                if (startupPendingRunnable == null) {
                    startupPendingRunnable = new StartupPendingRunnable();
                    startupPendingRunnable.timeOut = timeOut;
                }
                if (startupPendingTimerTask != null) {
                    startupPendingTimerTask.cancel();
                    startupPendingTimerTask = null;
                }
                // Fires once after timeOut seconds, e.g. 30 * 1000 = 30000 ms on API 21 and above.
                startupPendingTimerTask = AsyncTaskExecutor.getInstance().scheduleTimer(startupPendingRunnable, "startup_pending_monitor", timeOut * 1000);

            } else {

                if (ProfileUtil.DUMP_PROFILE) {
                    ProfileUtil.stopDumpProfileDelayed(context);
                }

                if (startupPendingTimerTask != null) {
                    startupPendingTimerTask.cancel();
                    startupPendingTimerTask = null;
                }

                // The timer is cancelled and the count lowered before the thread check below, so a
                // call off the main thread still does both before the IllegalAccessError is
                // thrown.
                TraceLogger.i(TAG, "End startup_pending_monitor, count=" + (--startupPendingCount));

                // UI Thread
                if(Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()){
                    throw new IllegalAccessError("Should be call on UI Thread. (startupPending==false)");
                }

                // 启动完成后idle清理掉native crash标记
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // Runs when the main queue first goes idle after startup; returning false
                        // at the end removes the handler, so it fires only once.
                        long end = System.currentTimeMillis();
                        TraceLogger.e(TAG, "Monitor pending cost : " + (end - startupPendingStartTime) + " ms.");

                        // The work moves to a background thread so the 5 second delay does not
                        // block the UI.
                        AsyncTaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {//异步线程, sleep 5s
                                    Thread.sleep(5000);
                                } catch (Throwable t) {
                                    TraceLogger.d(TAG, t);
                                }

                                Handler uiHandler = new Handler(Looper.getMainLooper());
                                uiHandler.post(new Runnable() {//主线程中清理crash
                                    @Override
                                    public void run() {
                                        // Removes the shared startup record counter and the native
                                        // crash count, because this launch got through startup.
                                        SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_preferences", Context.MODE_PRIVATE).edit();
                                        editor.remove(KEY_STARTUP_RECORD_PENDING_TIMES);
                                        editor.remove("native_crash_times");
                                        editor.apply();
                                    }
                                });

                                // Re-enables manifest-listed components that crash handling may
                                // have disabled; this runs on the background thread, and only the
                                // preference write and stopHookDvm are posted to the main thread.
                                setIppComponentsEnabled(true);

                                uiHandler.post(new Runnable() {//主线程中停止 hook
                                    @Override
                                    public void run() {
                                        try {
                                            // Calls stopHookDvm(true) on the context object by
                                            // reflection; a failure is only logged.
                                            ReflectUtil.invokeMethod(context, "stopHookDvm", new Class[] {boolean.class},
                                                new Object[] {true});
                                        } catch (Exception e) {
                                            TraceLogger.e(TAG, "stopHookDvm error", e);
                                        }
                                    }
                                });
                            }
                        }, "clear_startup_records");

                        // False removes this idle handler after its single run.
                        return false;
                    }
                });
            }
        }
    }
    //Pending 次数记录
    private StartupPendingRunnable startupPendingRunnable;
    /**
     * Timer of the current watchdog, kept so a new start or a stop can cancel it.
     */
    private TimerTask startupPendingTimerTask;
    /**
     * Wall-clock start of the pending period; used for the logged cost and for the 5000 ms
     * comparison with processStartupTime.
     */
    private long startupPendingStartTime = 0;
    /**
     * Started minus ended monitors, used only in log lines.
     */
    private int startupPendingCount = 0;

    /**
     * Watchdog body run by the timer when the pending period outlives its timeout.
     */
    private class StartupPendingRunnable implements Runnable {

        int timeOut;

        @Override
        public void run() {
            // compareAndSet(true, false) makes a timeout act once and only if
            // setStartupPending(false) has not run yet; with a debugger attached nothing happens.
            if (!Debug.isDebuggerConnected() && startupPending.compareAndSet(true, false)) {
                TraceLogger.i(TAG, "startup_pending_monitor: isApplicationInBackground=" + ActivityLifecycleCallback.isApplicationInBackground() + " didOnResumeBefore=" + ActivityLifecycleCallback.didOnResumeBefore + " sAlive=" + ActivityLifecycleCallback.sAlive);
                // In the background after having resumed means the user left, so only a report is
                // sent and the process keeps running; otherwise the hang is treated as a failed
                // start that ends the process.
                if (ActivityLifecycleCallback.isApplicationInBackground() && ActivityLifecycleCallback.didOnResumeBefore) {
                    TraceLogger.i(TAG, "End startup_pending_monitor, count=" + (--startupPendingCount) + ", App is in background, no handle no report.");
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("bootFinish", String.valueOf(bootFinish));
                    if (!TextUtils.isEmpty(finalClassName)) {
                        params.put("finalClassName", finalClassName);
                    }

                    try {
                        String mainStack = getStackTraceString(new WeakReference<Thread>(Looper.getMainLooper().getThread()), false);
                        if (!TextUtils.isEmpty(mainStack)) {
                            params.put("stackFrame", mainStack);
                        }
                        params.put("fg", String.valueOf(ActivityLifecycleCallback.isApplicationInForeground()));
                        params.put("bg", String.valueOf(ActivityLifecycleCallback.isApplicationInBackground()));
                    } catch (Throwable t) {
                        TraceLogger.w(TAG, t);
                    }
                    String threadsStackTrace = ThreadDumpUtil.getThreadsStackTrace();
                    if (!TextUtils.isEmpty(threadsStackTrace)) {
                        params.put("threadsTrace", threadsStackTrace);
                    }
                    // Stack of the internal prepare thread; null when it was never set or has been
                    // collected, because sampleWhileNull is false here.
                    String internalStack = getStackTraceString(internalPrepareThread, false);
                    if (!TextUtils.isEmpty(internalStack)) {
                        params.put("internalStack", internalStack);
                    }
                    try {
                        // Launch data and reason are attached only when pending began within 5 s
                        // of process start, e.g. start 1000 and pending 4000 give a diff of 3000,
                        // which qualifies.
                        long diff = Math.abs(startupPendingStartTime - processStartupTime);
                        if (diff <= 5000) {
                            Uri startupData = MonitorLogger.getStartupData();
                            if (startupData != null) {
                                params.put("startupData", startupData.toString());
                            }

                            Map<String,String> startupReason = MonitorLogger.getStartupReason();
                            if (startupReason != null) {
                                String startupRecordType = startupReason.get("RecordType");
                                String startupActionName = startupReason.get("ActionName");
                                String startupComponentName = startupReason.get("ComponentName");
                                if (!TextUtils.isEmpty(startupRecordType)) {
                                    params.put("startupRecordType", startupRecordType);
                                }
                                if (!TextUtils.isEmpty(startupActionName)) {
                                    params.put("startupActionName", startupActionName);
                                }
                                if (!TextUtils.isEmpty(startupComponentName)) {
                                    params.put("startupComponentName", startupComponentName);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        TraceLogger.w(TAG, t);
                    }

                    // The report is flushed at once because the process continues running in the
                    // background.
                    MonitorLogger.mtBizReport(MTBIZ_FRAME, startupDeadBizCode, startupPendingBizCode, params);
                    ThreadDumpUtil.logAllThreadsTraces();
                    MonitorLogger.flush(true);

                } else {
                    TraceLogger.i(TAG, "End startup_pending_monitor, count=" + (--startupPendingCount));
                    // Foreground hang: counts it as a failed start and kills the process.
                    handlePendingOnStartup(timeOut);
                }
            }
        }
    }

    /**
     * Delay before internal-prepare sampling starts, 10000 ms.
     */
    private static long pendingMonitorTimeoutMillis = TimeUnit.SECONDS.toMillis(10);
    /**
     * Treats a timed-out start as a pending failure: advances the shared startup counter, reacts
     * with the pending kind, reports a launch ANR with thread stacks and launch data, stamps
     * KEY_LAUNCH_TIME_WHEN_S_DEAD and then kills the process with exit code 10. It does not return
     * normally.
     */
    public final void handlePendingOnStartup(int timeOut) {
        // Returns the value before the increment, 0, 1 or 2.
        int times = getAndIncrementRecordTimes(context, KEY_STARTUP_RECORD_CRASH_TIMES);
        int _timeOut = timeOut;
        TraceLogger.d(TAG, "Time out: handlePendingOnStartup(times=" + times + ", timeOut=" + _timeOut + " Seconds)");
        // With the pending kind no data is cleared; at count 2 patches are still cleaned.
        handleStartupRecordTimes(context, times, ANOMALOUS_STARTUP_PENDING);

        Map<String, String> params = new HashMap<String, String>();

        params.put("bootFinish", String.valueOf(bootFinish));
        if (!TextUtils.isEmpty(finalClassName)) {
            params.put("finalClassName", finalClassName);
        }

        try {
            String mainStack = getStackTraceString(new WeakReference<Thread>(Looper.getMainLooper().getThread()), false);
            if (!TextUtils.isEmpty(mainStack)) {
                params.put("stackFrame", mainStack);
            }
            params.put("fg", String.valueOf(ActivityLifecycleCallback.isApplicationInForeground()));
            params.put("bg", String.valueOf(ActivityLifecycleCallback.isApplicationInBackground()));
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
        String threadsStackTrace = ThreadDumpUtil.getThreadsStackTrace();
        if (!TextUtils.isEmpty(threadsStackTrace)) {
            params.put("threadsTrace", threadsStackTrace);
        }
        String internalStack = getStackTraceString(internalPrepareThread, false);
        if (!TextUtils.isEmpty(internalStack)) {
            params.put("internalStack", internalStack);
        }
        try {
            long diff = Math.abs(startupPendingStartTime - processStartupTime);
            if (diff <= 5000) {
                Uri startupData = MonitorLogger.getStartupData();
                if (startupData != null) {
                    params.put("startupData", startupData.toString());
                }
                Map<String,String> startupReason = MonitorLogger.getStartupReason();
                if (startupReason != null) {
                    String startupRecordType = startupReason.get("RecordType");
                    String startupActionName = startupReason.get("ActionName");
                    String startupComponentName = startupReason.get("ComponentName");
                    if (!TextUtils.isEmpty(startupRecordType)) {
                        params.put("startupRecordType", startupRecordType);
                    }
                    if (!TextUtils.isEmpty(startupActionName)) {
                        params.put("startupActionName", startupActionName);
                    }
                    if (!TextUtils.isEmpty(startupComponentName)) {
                        params.put("startupComponentName", startupComponentName);
                    }
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }

        LoggerFactory.getMpaasLogger().launchAnr(params);//StartupPending

        MonitorLogger.cuRecordException(context, "START_UP_DEAD");

        TraceLogger.w(TAG, "All Threads Traces:");
        TraceLogger.w(TAG, threadsStackTrace);

        MonitorLogger.flush(true);
        try {
            // commit rather than apply, because the process is killed a few lines later; the
            // relaunch check on the next launch reads this stamp.
            SharedPreferences spf = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
            spf.edit().putLong(KEY_LAUNCH_TIME_WHEN_S_DEAD, this.currentMainLaunchTime).commit();
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }

        // On API 24 and above compiled code data is cleared before exiting.
        if (Build.VERSION.SDK_INT > 23) {
            NougatPolicy.clearCompileData(context);
        }
        UcNativeCrashApi.onExit();

        // Kills its own process; System.exit(10) follows in case execution continues.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Runs once per process: detects a reboot that came within a minute after opening the app, and
     * three launches within one minute that none of the recorded crash or hang stamps explain,
     * reporting each case.
     */
    public final void runAnomalyDetection() {

        if (sRunAnomalyDetection) {
            sRunAnomalyDetection = false;
        } else {
            return;
        }

        long lclicktime = -1;
        try {
            SharedPreferences spf = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_preferences", Context.MODE_PRIVATE);
            // The previous click time is read first and now is stored only for UI-entry launches,
            // so the comparison below uses the older click.
            lclicktime = spf.getLong(KEY_MAIN_LAST_CLICK_TIME, -1);
            if (SystemUtil.isUIEntryLaunch(context)) {
                spf.edit().putLong(KEY_MAIN_LAST_CLICK_TIME, System.currentTimeMillis()).apply();
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
        // Wall-clock time of device boot: now minus elapsed time since boot.
        long lbootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        //在重启期间点击打开频繁启动的bug判别
        long minuteMillis = TimeUnit.MINUTES.toMillis(1);
        // Boot after the last click and within one minute of it, e.g. click 1000000 and boot
        // 1030000 give 30000 < 60000, which reports a possible reboot; a missing click of -1 gives
        // a huge gap and no report.
        if (lbootTime > lclicktime && (lbootTime - lclicktime) < minuteMillis) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("stack", "This Client May Cause Phone to Reboot.\n"+"LastClickTime:"+lclicktime+"\n"+"LastBootTime:"+lbootTime);
            MonitorLogger.mtBizReport(MTBIZ_FRAME, startupDeadBizCode, rebootBizCode, params);
            TraceLogger.i(TAG, "This Client May Cause Phone to Reboot.\n"+"LastClickTime:"+lclicktime+"\n"+"LastBootTime:"+lbootTime);
        }
        //在快速闪退的bug判别
        try {
            // Needs a UI-entry launch and exactly three recorded launch times whose first and
            // third lie less than a minute apart.
            List<Long> launchTimes = MonitorLogger.cuGetLaunchTimes(context);
            if (SystemUtil.isUIEntryLaunch(context) && launchTimes != null && launchTimes.size() == 3 && launchTimes.get(2) - launchTimes.get(0) < minuteMillis) {
                long lTime = launchTimes.get(0);
                long rTime = launchTimes.get(2);
                SharedPreferences spf = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
                long prevJTime = spf.getLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, -1);
                long prevCTime = spf.getLong(KEY_LAUNCH_TIME_WHEN_C_CRASH, -1);
                long prevSTime = spf.getLong(KEY_LAUNCH_TIME_WHEN_S_DEAD, -1);
                long lastCsrTime = spf.getLong(KEY_LAST_CRASH_SUSPECT_REPORT_TIME, -1);
                // Reports only if the first launch of the window is later than every crash, hang
                // and previous report stamp, so none of those recorded failures explain the quick
                // relaunches; missing stamps default to -1.
                if (lTime > prevJTime && lTime > prevCTime && lTime > prevSTime && lTime > lastCsrTime) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("stack", "This client experiences Exception through 3 launches.\n"+"lTime:"+lTime+"\n"+"rTime:"+rTime);
                    MonitorLogger.mtBizReport(MTBIZ_FRAME, startupDeadBizCode, relaunchExceptionBizCode, params);
                    TraceLogger.i(TAG, "This client experiences Exception through launches and reported.");
                    // Stores the current launch time so a later window starting at or before it is
                    // not reported again.
                    spf.edit().putLong(KEY_LAST_CRASH_SUSPECT_REPORT_TIME, currentMainLaunchTime).apply();
                    // 异步 dump logcat
                    AsyncTaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Calls a logcat dump helper by reflection on a background thread;
                            // failures are only logged.
                            try {
                                TraceLogger.i(TAG, "ThreadDumpForReLaunches start");
                                String className = "com.alipay.mobile.common.logging.util.LogcatUtil";
                                String methodName = "dumpLogcatForException";
                                Class<?>[] parametertypes = new Class[] {Context.class};
                                Object[] args = new Object[] {context};
                                ReflectUtil.invokeMethod(className, methodName, parametertypes, args);
                                TraceLogger.i(TAG, "ThreadDumpForReLaunches end");
                            } catch (Throwable t) {
                                TraceLogger.w(TAG, "ThreadDumpForReLaunches error.", t);
                            }
                        }
                    }, "ThreadDumpForReLaunches");

                } else {
                    TraceLogger.i(TAG, "This client experiences Exception through launches.");
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }

    }

    /**
     * For a startup crash: advances the three-step startup counter and applies the crash kind,
     * which clears partial data at 0 and 1 and all data at 2.
     */
    public final void handleCrashOnStartup() {
        int times = getAndIncrementRecordTimes(context, KEY_STARTUP_RECORD_CRASH_TIMES);
        TraceLogger.d(TAG, "handleCrashOnStartup(times=" + times + ")");
        handleStartupRecordTimes(context, times, ANOMALOUS_STARTUP_CRASH);
    }

    /**
     * Java crash without a throwable, so no cause analysis runs.
     */
    public final void handleContinuousCrash() {
        handleContinuousCrash(0, null);
    }

    /**
     * crashType 0 means a Java crash with a Throwable or null, 1 means a native crash whose log
     * text is crashInfo; other values do nothing. Errors are logged, never thrown.
     */
    public final void handleContinuousCrash(int crashType, Object crashInfo) {
        if (crashType == 0) {
            try {
                int times = incrementContinuousCrashTimes(true);
                boolean isJava = true;
                handleContinuousCrashByTimes(times, CRASH, isJava, crashInfo);
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }
        if (crashType == 1) {
            try {
                String crashInfoStr = (String) crashInfo;
                // Crashes that NativeCrashHelper judges useless only disable components and leave
                // the consecutive counter untouched.
                if (NativeCrashHelper.isUselessCrash(crashInfoStr)) {
                    TraceLogger.d(TAG, "handleContinuousNativeCrash, but useless, just disable ipp.components.");
                    setIppComponentsEnabled(false);
                } else {
                    // Native crashes skip the continuity reset done for Java crashes;
                    // analyzeNativeCrash resets the counter instead when it finds no native crash.
                    int times = incrementContinuousCrashTimes(false);
                    boolean isJava = false;
                    handleContinuousCrashByTimes(times, CRASH, isJava, crashInfoStr);
                }
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }
    }

    /**
     * Returns the counter before the increment and stores (times + 1) % 10, e.g. 9 is returned and
     * 0 stored. For a Java crash the counter is first cleared unless the previous launch ended in
     * a Java crash.
     */
    private int incrementContinuousCrashTimes(boolean isJava) {
        if (isJava) {
            //不是连续崩溃时清除计数
            //如果是连续崩溃，那么就意味着上次的崩溃时间等于上次启动时间
            long spStartTimeWhenJCrash = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE).getLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, 0); //上次Java崩溃启动时间
            // Continuous when the stamp from updateLaunchTimeWhenCrash equals the previous launch
            // time, e.g. stamp 5000 and lastMainLaunchTime 5000; an unset stamp of 0 never counts.
            boolean isContinuousCrash = spStartTimeWhenJCrash > 0 && spStartTimeWhenJCrash == lastMainLaunchTime;
            if (!isContinuousCrash) {
                clearContinuousCrashTimes();
            }
        }
        SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
        int times = sharedPreferences.getInt(KEY_CONTINUOUS_CRASH_TIMES, 0);
        // commit writes synchronously, so the count is on disk even if the crash ends the process
        // right after.
        sharedPreferences.edit().putInt(KEY_CONTINUOUS_CRASH_TIMES, (times + 1) % 10).commit();
        return times;
    }

    private void clearContinuousCrashTimes() {
        SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(KEY_CONTINUOUS_CRASH_TIMES)) {
            sharedPreferences.edit().remove(KEY_CONTINUOUS_CRASH_TIMES).commit();
        }
    }

    /**
     * Reads two semicolon-separated lists from manifest meta-data. Names from the first list are
     * enabled or disabled; the v2 list is used only when disabling, and only for components
     * registered as receiver, service or provider. Each name has its own try, so one bad name does
     * not stop the rest.
     */
    private void setIppComponentsEnabled(boolean enabled) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String ippComponentNames = null;
            String ippComponentNamesV2 = null;
            if (ai != null && ai.metaData != null) {
                ippComponentNames = ai.metaData.getString(StartupSafeguard.MF_KEY_IPP_COMPONENTS);
                ippComponentNamesV2 = ai.metaData.getString(StartupSafeguard.MF_KEY_IPP_COMPONENTS_V2);
            }
            if (!TextUtils.isEmpty(ippComponentNames)) {
                String splitFlag = ";";
                // e.g. "a.B;;c.D" splits into a.B, an empty item that is skipped, and c.D.
                String[] classNameArray = ippComponentNames.split(splitFlag);
                for (String className : classNameArray) {
                    if (TextUtils.isEmpty(className)) {
                        continue;
                    }
                    try {
                        ComponentName componentName = new ComponentName(context, className);
                        int s = pm.getComponentEnabledSetting(componentName);
                        // Enabling changes only components explicitly DISABLED, so one in its
                        // DEFAULT state keeps its manifest setting; disabling changes any that is
                        // not already DISABLED. DONT_KILL_APP keeps the running process alive.
                        if (enabled) {
                            if (s == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                                pm.setComponentEnabledSetting(componentName,
                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                        PackageManager.DONT_KILL_APP);
                            }
                        } else {
                            if (s != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                                pm.setComponentEnabledSetting(componentName,
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                        PackageManager.DONT_KILL_APP);
                            }
                        }

                        // Reads the state back so the log shows what the package manager now
                        // holds.
                        int finalS = pm.getComponentEnabledSetting(componentName);
                        TraceLogger.w(TAG, componentName.getClassName() + " = " + finalS);
                    } catch (Throwable ex) {
                        TraceLogger.e(TAG, "stack", ex);
                    }
                }
            }

            if(!TextUtils.isEmpty(ippComponentNamesV2) && !enabled){
                String splitFlag = ";";
                String[] classNameArray = ippComponentNamesV2.split(splitFlag);
                for (String className : classNameArray) {
                    if (TextUtils.isEmpty(className)) {
                        continue;
                    }
                    try {
                        ComponentName componentName = new ComponentName(context, className);

                        // if registered, disable it
                        if (isRegisteredComponent(componentName, context)) {
                            int s = pm.getComponentEnabledSetting(componentName);
                            if (s != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                                pm.setComponentEnabledSetting(componentName,
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                        PackageManager.DONT_KILL_APP);
                            }
                            int finalS = pm.getComponentEnabledSetting(componentName);
                            TraceLogger.w(TAG, componentName.getClassName() + " = " + finalS);
                        }
                    } catch (Throwable ex) {
                        TraceLogger.e(TAG, "stack", ex);
                    }
                }
            }


        } catch (Throwable ee) {
            TraceLogger.e(TAG, ee);
        }
    }

    /**
     * True when the package manager finds the component as a receiver, service or provider; each
     * failed lookup, such as a not-found exception, is logged and counts as absent. Activities are
     * not checked, and a null context gives false.
     */
    private static boolean isRegisteredComponent(ComponentName componentName, Context context) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            ActivityInfo receiversActivityInfo = null;
            ServiceInfo servicesServiceInfo = null;
            ProviderInfo providerInfo = null;

            try {
                receiversActivityInfo = pm.getReceiverInfo(componentName,
                        PackageManager.GET_RECEIVERS);
            } catch (Throwable ex) {
                // ignore
                TraceLogger.w("HelperValve", ex);
            }

            try {
                servicesServiceInfo = pm.getServiceInfo(componentName,
                        PackageManager.GET_SERVICES);
            } catch (Throwable ex) {
                servicesServiceInfo = null;
                // ignore
                TraceLogger.w("HelperValve", ex);
            }

            try {
                providerInfo = pm.getProviderInfo(componentName,
                        PackageManager.GET_PROVIDERS);
            } catch (Throwable ex) {
                providerInfo = null;
                // ignore
                TraceLogger.w("HelperValve", ex);
            }

            if (receiversActivityInfo != null || servicesServiceInfo != null
                    || providerInfo != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the stored count and writes (times + 1) % 3, so values run 0, 1, 2, 0; e.g. stored 2
     * returns 2 and resets to 0, starting a new cycle after the full clear.
     */
    private static int getAndIncrementRecordTimes(Context context, String recordKey) {
        SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_preferences", Context.MODE_PRIVATE);
        int times = sharedPreferences.getInt(recordKey, 0);
        // 注意 会清理前面连续3次的记录
        sharedPreferences.edit().putInt(recordKey, (times + 1) % 3).commit();  //只连续3次(0、1、2)

        return times;
    }


    /**
     * Counts 0 and 1 clear partial data, count 2 clears everything; any other value does nothing.
     */
    private void handleStartupRecordTimes(Context context, int times, String kind) {
        String _kind = kind + ", bootFinish=" + bootFinish + ", finalClassName=" + finalClassName;
        TraceLogger.w(TAG, "times=" + times + " : " + _kind);
        switch (times) {
            case 0: {
                clearPartialUserData(context, times, kind, _kind);
            }
            break;
            case 1: {
                clearPartialUserData(context, times, kind, _kind);
            }
            break;
            case 2: {
                clearAllUserData(context, times, kind, _kind);
            }
            break;
        }
    }
    /**
     * Full recovery: cleans patches even for the pending kind, leaves and uploads a footprint,
     * then for crashes wipes app data except the listed files, directories and database prefixes
     * and turns on conservative startup.
     */
    private void clearAllUserData(Context context, int times, String kind, String _kind) {
        cleanPatches();

        // The footprint is flushed and uploaded before any data is cleared.
        MonitorLogger.footprint(TAG, ("clearApplicationUserData(All) : " + _kind));
        MonitorLogger.flush(true);
        MonitorLogger.upload("footprint");
        if (!ANOMALOUS_STARTUP_PENDING.equals(kind)) {
            TraceLogger.w(TAG, "clear all user data: times=" + times + " : " + _kind);

            // Names kept by the full clear, among them the safeguard preferences with their launch
            // stamps, crash count stores, the lib and log directories and perf_preferences.
            Set<String> excludePrivateFiles = new HashSet<String>();
            excludePrivateFiles.add("framework_safeguard_preferences" + ".xml");
            excludePrivateFiles.add("logging_crash_analysis.xml");
            excludePrivateFiles.add("CrashCountInfo.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialcardsdk.xml");
            excludePrivateFiles.add("com.alipay.android.phone.social.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialcontact.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialchat.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialtimeline.xml");
            excludePrivateFiles.add("com.alipay.mobile.emotion.xml");
            excludePrivateFiles.add("com.alipay.android.phone.social.search.xml");
            excludePrivateFiles.add("secuitySharedDataStore.xml");
            excludePrivateFiles.add("galnovex.xml");
            excludePrivateFiles.add("MultiDex.lock");
            excludePrivateFiles.add("ProcUtil.sp.xml");
            excludePrivateFiles.add("virtualImeiAndImsi.xml");
            excludePrivateFiles.add("alipay_tid_storage.xml");
            excludePrivateFiles.add("perf_preferences.xml");
            excludePrivateFiles.add("lib");
            excludePrivateFiles.add("mdap");
            excludePrivateFiles.add("applog");
            excludePrivateFiles.add("logcat");
            excludePrivateFiles.add("SGMANAGER_DATA2");
            excludePrivateFiles.add("LauncherServiceError");
            excludePrivateFiles.add(this.context.getPackageName() + "-main.LoggingCache.xml");
            excludePrivateFiles.add(this.context.getPackageName() + "-tools.LoggingCache.xml");
            excludePrivateFiles.add("permission_configs.xml");
            excludePrivateFiles.add("records.pb");
            excludePrivateFiles.add("permissions");

            // Database name prefixes kept by both the full and the partial clear.
            Set<String> excludePrefixDatabase = new HashSet<String>();
            excludePrefixDatabase.add("contactsdb");
            excludePrefixDatabase.add("chatmsgdb");
            excludePrefixDatabase.add("timelinedb");
            excludePrefixDatabase.add("multimedia");
            excludePrefixDatabase.add("alipayclient");
            excludePrefixDatabase.add("aliuser");
            excludePrefixDatabase.add("socialmobiledb");
            excludePrefixDatabase.add("socialcarddb");
            excludePrefixDatabase.add("discussioncontactdb");
            excludePrefixDatabase.add("discussionchatdb");

            SystemUtil.clearApplicationUserData(context, excludePrivateFiles, excludePrefixDatabase);

            // Set after the clear so the next start runs in conservative mode.
            setConservativeStartup();
            TraceLogger.i(TAG, "prohibit suppress gc");
        }
    }

    /**
     * Partial recovery for the crash kind: drops databases not matching the kept prefixes and
     * shared preferences not in the kept list. The pending kind only leaves the footprint.
     */
    private void clearPartialUserData(Context context, int times, String kind, String _kind) {
        MonitorLogger.footprint(TAG, ("clearApplicationUserData(Partial) : " + _kind));
        MonitorLogger.flush(true);
        MonitorLogger.upload("footprint");
        if (!ANOMALOUS_STARTUP_PENDING.equals(kind)) {
            TraceLogger.w(TAG, "clear some user data: times=" + times + " : " + _kind);

            Set<String> excludePrefixDatabase = new HashSet<String>();
            excludePrefixDatabase.add("contactsdb");
            excludePrefixDatabase.add("chatmsgdb");
            excludePrefixDatabase.add("timelinedb");
            excludePrefixDatabase.add("multimedia");
            excludePrefixDatabase.add("alipayclient");
            excludePrefixDatabase.add("aliuser");
            excludePrefixDatabase.add("socialmobiledb");
            excludePrefixDatabase.add("socialcarddb");
            excludePrefixDatabase.add("discussioncontactdb");
            excludePrefixDatabase.add("discussionchatdb");
            SystemUtil.clearApplicationDatabase(context, excludePrefixDatabase);

            Set<String> excludePrivateFiles = new HashSet<String>();
            excludePrivateFiles.add(this.context.getPackageName() + "-main.LoggingCache.xml");
            excludePrivateFiles.add(this.context.getPackageName() + "-tools.LoggingCache.xml");
            excludePrivateFiles.add(this.context.getPackageName() + "_config.xml");
            excludePrivateFiles.add("logging_crash_analysis.xml");
            // framework_preferences is kept, so the startup counter survives the partial clear and
            // the next failure can escalate.
            excludePrivateFiles.add("framework_preferences" + ".xml");
            excludePrivateFiles.add("framework_safeguard_preferences" + ".xml");
            excludePrivateFiles.add("hotpatch_filepath_md5_storage.xml");
            excludePrivateFiles.add("DynamicRelease.xml");
            excludePrivateFiles.add("DynamicReleaseTools.xml");
            excludePrivateFiles.add("CrashCountInfo.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialcardsdk.xml");
            excludePrivateFiles.add("com.alipay.android.phone.social.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialcontact.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialchat.xml");
            excludePrivateFiles.add("com.alipay.android.phone.socialtimeline.xml");
            excludePrivateFiles.add("com.alipay.mobile.emotion.xml");
            excludePrivateFiles.add("com.alipay.android.phone.social.search.xml");
            excludePrivateFiles.add("secuitySharedDataStore.xml");
            excludePrivateFiles.add("_andfix_.xml");
            excludePrivateFiles.add("_dexpatch_.xml");
            excludePrivateFiles.add("instant_run.xml");
            excludePrivateFiles.add("galnovex.xml");
            excludePrivateFiles.add("multidex.version.xml");
            excludePrivateFiles.add("multidex.opt.xml");
            excludePrivateFiles.add("ProcUtil.sp.xml");
            excludePrivateFiles.add("virtualImeiAndImsi.xml");
            excludePrivateFiles.add("alipay_tid_storage.xml");
            excludePrivateFiles.add("perf_preferences.xml");
            excludePrivateFiles.add("permission_configs.xml");
            SystemUtil.clearSharePreference(context, excludePrivateFiles);
        }
    }

    /**
     * Invokes cleanPatches on the context by reflection; errors are logged.
     */
    private void cleanPatches() {
        try {
            ReflectUtil.invokeMethod(context, "cleanPatches");
        } catch (Exception e) {
            TraceLogger.e(TAG, e);
        }
    }

    /**
     * Maps the counter from incrementContinuousCrashTimes to a step: 0 and 1 disable components, 2
     * also requests full MD5 checks, and each of these runs crash analysis. Counts 3 to 9 only
     * disable components, without analysis.
     */
    private void handleContinuousCrashByTimes(int times, String kind, boolean isJava, Object crashInfo) {
        String _kind = kind + ", bootFinish=" + bootFinish + ", finalClassName=" + finalClassName;
        TraceLogger.w(TAG, "handleContinuousCrash times=" + times + " : " + _kind);
        TraceLogger.d(TAG, "handleContinuousCrash isJava=" + isJava);

        switch (times) {
            case 0: {
                disableIppOnFirstCrash();
                analyzeCrashAndRecover(times, isJava, crashInfo);
            }
            break;
            case 1: {
                disableIppAndClearPlugins();
                analyzeCrashAndRecover(times, isJava, crashInfo);
            }
            break;
            case 2: {
                disableIppAndFullCheck();
                analyzeCrashAndRecover(times, isJava, crashInfo);
            }
            break;
            default: {
                TraceLogger.w(TAG, "handleContinuousCrash too much times, just disable ipp components");
                setIppComponentsEnabled(false);
            }
            break;
        }
    }

    private void disableIppOnFirstCrash() {
        TraceLogger.w(TAG, "handleContinuousCrash first time, disable ipp components");
        setIppComponentsEnabled(false);
    }

    /**
     * Same action as the first step: only disables components.
     */
    private void disableIppAndClearPlugins() {
        TraceLogger.w(TAG, "handleContinuousCrash, disable ipp components, clear app_plugins_opt");
        setIppComponentsEnabled(false);
    }

    /**
     * Disables components and sets both MD5 check flags.
     */
    private void disableIppAndFullCheck() {
        TraceLogger.w(TAG, "handleContinuousCrash, disable ipp components, 所有lib与bundle的md5检查与释放");

        setIppComponentsEnabled(false);

        fullCheckExtraction();
    }

    /**
     * Always flags the native libs to be ensured again for the current product version, then
     * inspects the crash, a Java cause chain or a native log's top frames, and reacts by cleaning
     * patches, deleting a dex or flagging library and bundle checks.
     */
    private void analyzeCrashAndRecover(int times, boolean isJava, Object crashInfo) {
        TraceLogger.w(TAG, "analyzeCrashAndRecover, redo ensureNativeLibs");
        String key = KEY_ENSURE_NATIVE_LIBS_ONLY + UpgradeHelper.getInstance(context).getProductVersion();
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_preferences", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();

        // instanceof already excludes null.
        if (isJava && crashInfo != null && crashInfo instanceof Throwable) {
            boolean isResCrash = false;
            boolean isSoLinkCrash = false;
            boolean isLibInvalid = false;

            Throwable throwable = (Throwable) crashInfo;

            // 遍历整条 cause 链
            while (true) {
                // Flags accumulate over the whole chain, e.g. an InflateException caused by an
                // UnsatisfiedLinkError sets both isResCrash and isSoLinkCrash.
                if (throwable instanceof Resources.NotFoundException || throwable instanceof InflateException) {
                    isResCrash = true;
                }

                if (throwable instanceof UnsatisfiedLinkError) {
                    isSoLinkCrash = true;
                }
                if (throwable instanceof BundleResourceException) {
                    isResCrash = true;
                }
                if (throwable instanceof ClassCastException) {
                    isLibInvalid = true;
                }

                // Stops at the last cause in the chain.
                if (throwable.getCause() != null) {
                    throwable = throwable.getCause();
                } else {
                    break;
                }
            }

            // At count 2 disableIppAndFullCheck has already set both MD5 flags, so these steps are
            // skipped there; resetting origin assets likewise runs only below count 2.
            if (isResCrash && times != 2) {
                resetUseOriginAssets();
            }

            if ((isResCrash || isSoLinkCrash || isLibInvalid) && times != 2) {
                fullCheckExtraction(); // 检查所有包和md5
            }

            // Parses the original throwable, not the last cause reached by the loop.
            JavaCrashInfo javaCrashInfo = JavaCrashInfo.parse((Throwable) crashInfo);
            if (javaCrashInfo != null && javaCrashInfo.isAndFixCrash()) {
                cleanPatches();
            }
            if (javaCrashInfo != null && javaCrashInfo.isCrashAfterHotPatch(1000L)) {
                cleanPatches();
            }
        }

        // Native path: crashInfo is the text of a native crash log.
        if (!isJava && crashInfo instanceof String) {
            String crashInfoStr = (String) crashInfo;

            // 从 backtrace 前两帧中找出崩溃所在的 dex 或 so
            if (!TextUtils.isEmpty(crashInfoStr) && (crashInfoStr.contains("signal 11 (SIGSEGV), code 2 (SEGV_ACCERR)")
                || crashInfoStr.contains("signal 11 (SIGSEGV), code 1 (SEGV_MAPERR)"))) {
                // Looks at frames #00 and #01. A frame line such as "    #00  pc 0001a2b4
                // /data/app/x/base.odex" splits into #00, pc, the address and the path, so item 3
                // is the mapped file. The first dex under the package's listed app_ directories or
                // /data/data, or the first .so under its lib directories, wins.
                String dexPath = null;
                String soPath = null;
                for (int i = 0; i < 2; i++) {
                    String stackEnd = "\n";
                    String stackStart = "    #0" + i + "  pc ";
                    int startIdx = crashInfoStr.indexOf(stackStart);
                    int endIdx = crashInfoStr.indexOf(stackEnd, startIdx + 1);
                    // startIdx > 0 rejects a missing frame, where indexOf gives -1, and a frame at
                    // the very start; the newline must exist and not be the last character.
                    if (endIdx > startIdx && startIdx > 0 && endIdx + 1 < crashInfoStr.length()) {
                        String logstr = crashInfoStr.substring(startIdx, endIdx);
                        logstr = logstr.replace("\t", "");
                        logstr = logstr.replace("\n", "");
                        // Splitting on single spaces leaves empty items where spaces repeat;
                        // dropping them keeps the path at index 3.
                        String[] logStrArray = logstr.split(" ");
                        List<String> logStrList = new ArrayList<String>();
                        for (String s : logStrArray) {
                            if (!TextUtils.isEmpty(s) && !" ".equals(s)) {
                                logStrList.add(s);
                            }
                        }
                        if (logStrList.size() >= 4) {
                            String dexWorkspace = logStrList.get(3);
                            if (dexWorkspace.contains(context.getPackageName()) && (dexWorkspace.contains("app_plugins_opt") || dexWorkspace.contains("app_SGLib") || dexWorkspace.contains("app_ucmsdk")) && dexWorkspace.endsWith("dex")) {
                                dexPath = dexWorkspace;
                                break;
                            }
                            if (dexWorkspace.startsWith("/data/data/" + context.getPackageName() + "/") && dexWorkspace.endsWith("dex")) {
                                dexPath = dexWorkspace;
                                break;
                            }
                            String soWorkspace = logStrList.get(3);
                            if (soWorkspace.contains(context.getPackageName()) && (soWorkspace.contains("/app_plugins_lib/") || soWorkspace.contains("/lib/")) && soWorkspace.endsWith(".so")) {
                                soPath = soWorkspace;
                                break;
                            }
                        }
                    }
                }

                // A dex found in the top frames is deleted at once so it is rebuilt; a .so only
                // requests an MD5 check of native libraries.
                if (!TextUtils.isEmpty(dexPath)) {
                    TraceLogger.w(TAG, "analyzeCrashAndRecover, clear target dex:" + dexPath);
                    FileUtil.deleteSingleFileImmediately(dexPath);
                }
                if (!TextUtils.isEmpty(soPath)) {
                    TraceLogger.w(TAG, "analyzeCrashAndRecover, md5 target so:" + soPath);
                    fullCheckLibs();
                }
            }

            // A top frame line ending with the system linker requests a library check.
            if (!TextUtils.isEmpty(crashInfoStr) && (crashInfoStr.contains("signal 11 (SIGSEGV), code 1 (SEGV_MAPERR)")
                || crashInfoStr.contains("signal 7 (SIGBUS), code 2 (BUS_ADRERR)"))) {
                for (int i = 0; i < 2; i++) {
                    String stackEnd = "\n";
                    String stackStart = "    #0" + i + "  pc ";
                    int startIdx = crashInfoStr.indexOf(stackStart);
                    int endIdx = crashInfoStr.indexOf(stackEnd, startIdx + 1);
                    if (endIdx > startIdx && startIdx > 0 && endIdx + 1 < crashInfoStr.length()) {
                        String logstr = crashInfoStr.substring(startIdx, endIdx);
                        if (logstr.endsWith("/system/bin/linker")) {
                            fullCheckLibs();
                            break;
                        }
                    }
                }
            }
            // Bus alignment errors whose top frame line contains /mnt/asec and "so" request a
            // library check.
            if (!TextUtils.isEmpty(crashInfoStr) && crashInfoStr.contains("signal 7 (SIGBUS), code 1 (BUS_ADRALN)")) {
                for (int i = 0; i < 2; i++) {
                    String stackEnd = "\n";
                    String stackStart = "    #0" + i + "  pc ";
                    int startIdx = crashInfoStr.indexOf(stackStart);
                    int endIdx = crashInfoStr.indexOf(stackEnd, startIdx + 1);
                    if (endIdx > startIdx && startIdx > 0 && endIdx + 1 < crashInfoStr.length()) {
                        String logstr = crashInfoStr.substring(startIdx, endIdx);
                        if (logstr.contains("/mnt/asec") && logstr.contains("so")) {
                            fullCheckLibs();
                            break;
                        }
                    }
                }
            }

            // Parsed native crash info triggers patch cleaning in the same two cases as the Java
            // path.
            UcCrashInfo ucCrashInfo = UcCrashInfo.parse(crashInfoStr);
            if (ucCrashInfo != null && ucCrashInfo.isAndFixCrash()) {
                cleanPatches();
            }
            if (ucCrashInfo != null && ucCrashInfo.isCrashAfterHotPatch(2000L)) {
                cleanPatches();
            }

            // 崩溃在 dexpatch 的 dex 中时清理 patch
            try {
                // This scan uses the frame prefix "    0N pc " and checks the first five frames
                // for a dex under dexpatch/workspace in the package; only the main process then
                // cleans patches through the bridge class by reflection.
                if (!TextUtils.isEmpty(crashInfoStr) && crashInfoStr.contains("dexpatch/workspace")) {
                    boolean isDexPatchCrash = false;
                    for (int i = 0; i < 5; i++) {
                        String stackEnd = "\n";
                        String stackStart = "    0" + i + " pc ";
                        int startIdx = crashInfoStr.indexOf(stackStart);
                        int endIdx = crashInfoStr.indexOf(stackEnd, startIdx + 1);
                        if (endIdx > startIdx && startIdx > 0 && endIdx + 1 < crashInfoStr.length()) {
                            String logstr = crashInfoStr.substring(startIdx, endIdx);
                            logstr = logstr.replace("\t", "");
                            logstr = logstr.replace("\n", "");
                            String[] logStrArray = logstr.split(" ");
                            List<String> logStrList = new ArrayList<String>();
                            for (String s : logStrArray) {
                                if (!TextUtils.isEmpty(s) && !" ".equals(s)) {
                                    logStrList.add(s);
                                }
                            }
                            if (logStrList.size() >= 4) {
                                String dexpatchWorkspace = logStrList.get(3);
                                if (dexpatchWorkspace.contains(context.getPackageName()) && dexpatchWorkspace.contains("dexpatch/workspace") && dexpatchWorkspace.endsWith("dex")) {
                                    isDexPatchCrash = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (isDexPatchCrash && processInfo.isMainProcess()) {
                        Class clazz = Class.forName("com.alipay.dexpatch.compat.DexPatchBridge");
                        Method cleanPatches = clazz.getDeclaredMethod("cleanPatches", boolean.class, boolean.class);
                        cleanPatches.invoke(null, false, false);
                    }
                }
            } catch (Throwable throwable) {
                TraceLogger.w(TAG, throwable);
            }

            // 崩溃在 base.odex 中时清理编译数据
            try {
                // Clears compile data only when frames 00 and 01 both lie in the package's
                // base.odex and no frame 02 line is found, in the main process, on API 24 to 26.
                if (!TextUtils.isEmpty(crashInfoStr) && crashInfoStr.contains("/oat/arm/base.odex")) {
                    boolean isBaseOdexCrash0 = false;
                    boolean isBaseOdexCrash1 = false;
                    boolean isBaseOdexCrash2 = false;
                    for (int i = 0; i < 3; i++) {
                        String stackEnd = "\n";
                        String stackStart = "    0" + i + " pc ";
                        int startIdx = crashInfoStr.indexOf(stackStart);
                        int endIdx = crashInfoStr.indexOf(stackEnd, startIdx + 1);
                        if (endIdx > startIdx && startIdx > 0 && endIdx + 1 < crashInfoStr.length()) {
                            String logstr = crashInfoStr.substring(startIdx, endIdx);
                            logstr = logstr.replace("\t", "");
                            logstr = logstr.replace("\n", "");
                            String[] logStrArray = logstr.split(" ");
                            List<String> logStrList = new ArrayList<String>();
                            for (String s : logStrArray) {
                                if (!TextUtils.isEmpty(s) && !" ".equals(s)) {
                                    logStrList.add(s);
                                }
                            }
                            if (logStrList.size() >= 4) {
                                String workspace = logStrList.get(3);
                                if (workspace.contains(context.getPackageName()) && (workspace.endsWith("/oat/arm/base.odex"))) {
                                    if (i == 0) {
                                        isBaseOdexCrash0 = true;
                                    }
                                    if (i == 1) {
                                        isBaseOdexCrash1 = true;
                                    }
                                }
                            }
                        } else {
                            // A missing third frame line counts as part of the pattern.
                            if (i == 2) {
                                isBaseOdexCrash2 = true;
                            }
                        }
                    }

                    if (isBaseOdexCrash0 && isBaseOdexCrash1 && isBaseOdexCrash2 && processInfo.isMainProcess() && Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 26) {
                        NougatPolicy.clearCompileData(context);
                    }
                }
            } catch (Throwable throwable) {
                TraceLogger.w(TAG, throwable);
            }
        }
    }

    /**
     * Turns off the use of origin assets in the default preferences after a resource crash.
     */
    private void resetUseOriginAssets() {
        SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context).edit().putBoolean("quinox_use_origin_assets", false).commit();
    }

    /**
     * Both flags are written synchronously with commit.
     */
    public final void fullCheckExtraction() {
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_CHECK_MD5_FOR_NATIVE_LIB, true)
            .putBoolean(KEY_CHECK_MD5_FOR_BUNDLES, true)
            .commit();
        TraceLogger.i(TAG, "trig fullCheckExtraction");
    }

    /**
     * Sets only the native library flag.
     */
    private void fullCheckLibs() {
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_CHECK_MD5_FOR_NATIVE_LIB, true).commit();
        TraceLogger.i(TAG, "trig fullCheckLibs");
    }

    /**
     ###############
     设置Pending、唤起预处理标记
     ###############
     */
    //监视 internal prepare
    private WeakReference<Thread> internalPrepareThread = null;
    /**
     * Start of the internal prepare pending period, used for the reported wait time.
     */
    private long internalPrepareStartTime = 0;
    private AtomicBoolean internalPreparePending = new AtomicBoolean(false);
    private int internalPreparePendingCount = 0;
    /**
     * Held weakly so the monitor does not keep a finished thread alive; a collected thread reads
     * as null.
     */
    public final void setInternalPrepareThread(Thread thread) {
        internalPrepareThread = new WeakReference<Thread>(thread);
    }
    /**
     * Timer task of the internal-prepare watchdog, replaced on each start and cancelled on stop.
     */
    TimerTask mInternalPrepareMonitorTimerTask = null;
    /**
     * Pause flag and monitor object in one: pause sets it, resume clears it and notifies, and the
     * sampling loop waits on it while it is set.
     */
    private final AtomicBoolean internalPreparePauseLock = new AtomicBoolean(false);
    private long pauseStartTime = 0;
    private long pausePrepareDuration = 0;

    /**
     * Records the pause start under the lock; a second pause while already paused moves the start
     * time forward.
     */
    public final void pauseInternalPreparePending() {
        TraceLogger.i(TAG, "pauseInternalPreparePending");

        // 1.设置暂停标记
        synchronized (internalPreparePauseLock) {
            internalPreparePauseLock.compareAndSet(false, true);
            pauseStartTime = SystemClock.uptimeMillis();
        }
    }

    public final void resumeInternalPreparePending() {
        TraceLogger.i(TAG, "resumeInternalPreparePending");

        // 2. 清除暂停标记，并唤醒pending线程
        synchronized (internalPreparePauseLock) {
            if (internalPreparePauseLock.compareAndSet(true, false)) {
                internalPreparePauseLock.notify();
                // Computed only when a pause was active, e.g. pause at 2000 and resume at 2600
                // give 600 ms.
                pausePrepareDuration = SystemClock.uptimeMillis() - pauseStartTime;
            }
        }
    }

    /**
     * Length of the last completed pause, 0 until one ends.
     */
    public final long getPausePrepareDuration() {
        return pausePrepareDuration;
    }

    /**
     * Blocks the sampling thread while paused with a single wait and no loop: it returns on notify
     * or interruption, and an interrupt is only logged.
     */
    private void waitIfInternalPreparePaused() {
        // 3. 如果处于暂停状态，则等待resume唤醒
        synchronized (internalPreparePauseLock) {
            if (internalPreparePauseLock.get()) {
                TraceLogger.i(TAG, "internalPreparePending is paused, wait for resumeInternalPreparePending()");

                try {
                    internalPreparePauseLock.wait();
                } catch (InterruptedException e) {
                    TraceLogger.w(TAG, e);
                }

                TraceLogger.i(TAG, "waitIfInternalPreparePendingPaused finished");
            }
        }
    }

    /**
     * Starts or stops the internal-prepare watchdog, acting only when the flag really changes.
     * Start schedules a task that begins sampling after 10 s; stop cancels it.
     */
    public final void setInternalPreparePending(boolean internalPreparePending) {
        if (this.internalPreparePending.compareAndSet(!internalPreparePending, internalPreparePending)) {

            TraceLogger.d(TAG, "setInternalPreparePending(internalPreparePending=" + internalPreparePending + ")");

            if (internalPreparePending) {
                internalPrepareStartTime = System.currentTimeMillis();

                TraceLogger.i(TAG, "Start internalPrepare_pending_monitor, count=" + (++internalPreparePendingCount));

                // The task samples the stack every 3 s and needs three identical samples in a row
                // after the first, so with no pause a stuck thread is reported about 10 + 3 * 3 =
                // 19 s after the start.
                mInternalPrepareMonitorTimerTask = AsyncTaskExecutor.getInstance().scheduleTimer(new Runnable() {
                    @Override
                    public void run() {
                        if (StartupSafeguard.this.internalPreparePending.get() && !Debug.isDebuggerConnected()) {
                            // sampleWhileNull is true, so with no thread ever set the main thread
                            // is sampled; a collected thread yields null and the task ends without
                            // a report.
                            String lastStackTrace = getStackTraceString(internalPrepareThread, true);
                            if (!TextUtils.isEmpty(lastStackTrace)) {
                                int count = 0;
                                while (true) {
                                    try {
                                        Thread.sleep(stackSampleIntervalMillis);
                                    } catch (Throwable t) {
                                        Log.w(TAG, t);
                                    }

                                    // 3. 暂停点，会影响到轮询处理
                                    waitIfInternalPreparePaused();

                                    // Pending ending during the sleep or the pause stops sampling
                                    // without a report.
                                    if (!StartupSafeguard.this.internalPreparePending.get()) {
                                        return;
                                    }
                                    String currentStackTrace = getStackTraceString(internalPrepareThread, true);
                                    if (!TextUtils.isEmpty(currentStackTrace)) {
                                        // Any change of stack resets the count, so only a thread
                                        // held on one stack is reported.
                                        if (lastStackTrace.equals(currentStackTrace)) {
                                            count++;
                                        } else {
                                            lastStackTrace = currentStackTrace;
                                            count = 0;
                                        }
                                        if (count >= 3) {
                                            break;
                                        }
                                    } else {
                                        return;
                                    }
                                }
                                // A thread still inside MultiDex.install is treated as slow, not
                                // stuck.
                                if (!TextUtils.isEmpty(lastStackTrace) && lastStackTrace.contains("android.support.multidex.MultiDex.install")) {
                                    TraceLogger.i(TAG, "End internalPrepare_pending_monitor with multiDex, no report.");
                                    return;
                                }
                                TraceLogger.i(TAG, "End internalPrepare_pending_monitor, count=" + (--internalPreparePendingCount));
                                handlePendingOnInternalPrepare(System.currentTimeMillis() - internalPrepareStartTime, count, lastStackTrace);
                            }
                        }
                    }
                }, "internalPrepare_pending_monitor", pendingMonitorTimeoutMillis);

            } else {

                // Cancel only stops a task that has not started; a running sampling loop ends when
                // it sees the pending flag cleared.
                if (mInternalPrepareMonitorTimerTask != null) {
                    mInternalPrepareMonitorTimerTask.cancel();
                }

                TraceLogger.i(TAG, "End internalPrepare_pending_monitor, count=" + (--internalPreparePendingCount));
            }
        }
    }

    /**
     * Reports the stall with wait time, repeat count, stack, client status and all thread stacks.
     * If no UI has launched, a thread waits one minute and kills the process if pending is still
     * set and the UI still has not launched.
     */
    public final void handlePendingOnInternalPrepare(long stackTraceTime, int count, String lastStackTrace) {

        String waitTime = String.valueOf(stackTraceTime);
        String waitCount = String.valueOf(count);
        String stack = lastStackTrace;

        Map<String, String> params = new HashMap<String, String>();
        params.put("waitTime", waitTime);
        params.put("waitCount", waitCount);
        if (!TextUtils.isEmpty(stack)) {
            params.put("stack", stack);
        }
        params.put("bootFinish", String.valueOf(bootFinish));
        if (!TextUtils.isEmpty(finalClassName)) {
            params.put("finalClassName", finalClassName);
        }

        String clientStatus = MonitorLogger.getClientStatus();
        params.put("clientStatus", clientStatus);

        String threadsStackTrace = ThreadDumpUtil.getThreadsStackTrace();
        if (!TextUtils.isEmpty(threadsStackTrace)) {
            params.put("threadsTrace", threadsStackTrace);
        }

        TraceLogger.w(TAG, "handlePendingOnInternalPrepare waitTime:" + waitTime + " waitCount:" + waitCount + " stack:" + stack + " clientStatus:" + clientStatus +  " mUILaunched:" + uiLaunched.get());

        MonitorLogger.mtBizReport(MTBIZ_FRAME, startupDeadBizCode, internalPrepareBizCode, params);


        TraceLogger.w(TAG, "All Threads Traces:");
        TraceLogger.w(TAG, threadsStackTrace);
        MonitorLogger.flush(true);

        if (!uiLaunched.get()) {
            TraceLogger.w(TAG, "handlePendingOnInternalPrepare kill self after 1min.");
            new Thread(new Runnable() { // ui 一分钟后仍未拉起且仍在 pending 时，kill 掉进程
                public void run() {
                    try {
                        Thread.sleep(TimeUnit.MINUTES.toMillis(1));
                    } catch (Throwable e) {
                    }
                    // Both conditions are checked again after the wait, so UI appearing or pending
                    // ending within the minute cancels the kill.
                    if (internalPreparePending.get() && !uiLaunched.get()) {
                        TraceLogger.w(TAG, "handlePendingOnInternalPrepare after 1min and kill self.");
                        MonitorLogger.flush(true);
                        UcNativeCrashApi.onExit();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(10);
                    } else {
                        TraceLogger.w(TAG, "handlePendingOnInternalPrepare after 1min and not pending.");
                    }
                }
            }).start();
        }
    }

    /**
     * Sampling interval, 3000 ms.
     */
    private static long stackSampleIntervalMillis = TimeUnit.SECONDS.toMillis(3);
    /**
     * Renders a thread's frames one per line as a tab, "at " and the frame. With a null reference
     * the main thread is used only when sampleWhileNull is set. Returns null when there is no
     * thread, its stack is empty or an error is caught.
     */
    public final String getStackTraceString(WeakReference<Thread> originalThread, boolean sampleWhileNull) {
        try {
            Thread thread = null;
            if (originalThread != null) {
                thread = originalThread.get();
            } else if (sampleWhileNull) {
                thread = Looper.getMainLooper().getThread();
            }
            if (thread != null) {
                StackTraceElement[] ste = thread.getStackTrace();
                if (ste != null && ste.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement steItem : ste) {
                        if (steItem == null) {
                            continue;
                        }
                        sb.append("\tat ");
                        sb.append(steItem.toString());
                        sb.append('\n');
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }

        return null;
    }

    /**
     ######################
     NativeCrash 注入准备
     ######################
     */
    public long mProcessAttachTime = -1;
    /**
     * Launch times in wall-clock millis, -1 until setupNativeCrashEnv runs; comparing the stamps
     * stored on failure with lastMainLaunchTime tells whether the previous launch failed.
     */
    private long lastMainLaunchTime = -1;
    private long currentMainLaunchTime = -1;

    /**
     * Must run early in each launch: moves the stored launch time into lastMainLaunchTime, stamps
     * now as the current launch and stores it, writes it as a native crash header and registers a
     * native crash listener. After an upgrade or downgrade the old failure stamps are removed, so
     * failures of the old version do not count.
     */
    public final void setupNativeCrashEnv(Context context) {
        try {
            SharedPreferences safeguardSP = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
            lastMainLaunchTime = safeguardSP.getLong(KEY_MAIN_LAST_LAUNCH_TIME, -1);
            currentMainLaunchTime = System.currentTimeMillis();
            // Attach time is taken only once per process, in elapsed real time.
            if (mProcessAttachTime < 0) {
                mProcessAttachTime = SystemClock.elapsedRealtime();
            }
            CrashCenter.sLastMainLaunchTime = lastMainLaunchTime;
            CrashCenter.sCurrentMainLaunchTime = currentMainLaunchTime;

            SharedPreferences.Editor editor = safeguardSP.edit();
            editor.putLong(KEY_MAIN_LAST_LAUNCH_TIME, currentMainLaunchTime);
            editor.apply();

            try {
                String nhClassName = "com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi";
                String nhMethodName = "addCrashHeadInfo";
                Class<?>[] nhParametertypes = new Class[] {String.class, String.class};
                // Native crash logs then carry a line starting with KEY_MAIN_LAST_LAUNCH_TIME and
                // ending with this time after the last colon, which processNativeCrashFile
                // compares.
                String[] nhArgs = new String[] {KEY_MAIN_LAST_LAUNCH_TIME, String.valueOf(currentMainLaunchTime)};
                ReflectUtil.invokeMethod(nhClassName, nhMethodName, nhParametertypes, nhArgs);
            } catch (Throwable throwable) {
                TraceLogger.w(TAG, throwable);
            }

            // Creates the listener holder by reflection and registers a NativeCrashListener on it
            // under an agent name; a failure is only logged.
            try {
                String hClassName = "com.alipay.mobile.common.logging.api.HiddenNativeCrashListener";
                Class<?> hClass = Class.forName(hClassName);
                Object handler = hClass.newInstance();
                Method setListener = hClass.getDeclaredMethod("setAgentListener", String.class, Object.class);
                setListener.setAccessible(true);
                setListener.invoke(handler, "quinox", new NativeCrashListener());
            } catch (Throwable throwable) {
                TraceLogger.w(TAG, throwable);
            }

            if (UpgradeHelper.UpgradeEnum.UPGRADE == UpgradeHelper.getInstance(context).getUpgrade() || UpgradeHelper.UpgradeEnum.DOWNGRADE == UpgradeHelper.getInstance(context).getUpgrade()) {
                SharedPreferenceUtil.getInstance().getSharedPreferences(this.context, "framework_safeguard_preferences", Context.MODE_PRIVATE).edit().remove(KEY_LAUNCH_TIME_WHEN_J_CRASH).remove(KEY_LAUNCH_TIME_WHEN_C_CRASH).remove(KEY_LAUNCH_TIME_WHEN_S_DEAD).apply();
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    /**
     * Reads up to three of the newest native crash log files named CrashSDK...jni.log from the
     * app's crash directory, processing and tracing each. If none belongs to the previous launch
     * of this package, the consecutive counter is cleared unless the previous launch ended in a
     * Java crash.
     */
    public final void analyzeNativeCrash(Context context) {
        boolean hasLastCrash = false;
        try {
            File crashDir = context.getDir("crash", Context.MODE_PRIVATE);
            if (crashDir.exists() && crashDir.isDirectory()) {
                File[] files = crashDir.listFiles();
                if (files != null && files.length > 0) {
                    List<File> fileList = new ArrayList<File>();
                    Collections.addAll(fileList, files);
                    // Sorts descending by the decimal text of lastModified; for timestamps with
                    // the same digit count this puts the newest file first.
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File f, File s) {
                            String ts = s.lastModified() + "";
                            String tf = f.lastModified() + "";
                            return ts.compareTo(tf);
                        }
                    });

                    // Only matching files count toward the limit of three; other files are passed
                    // over.
                    int count = 0;
                    int max = 3;
                    for (File f : fileList) {
                        if (count < max) {
                            if (f != null && f.getName().startsWith("CrashSDK") && f.getName().endsWith("jni.log")) {
                                Reader reader = new InputStreamReader(new FileInputStream(f));
                                // fromSameProcess is false: these logs come from an earlier
                                // launch, so they are matched against lastMainLaunchTime.
                                if (processNativeCrashFile(reader, false)) {
                                    hasLastCrash = true;
                                }
                                MonitorLogger.traceNativeCrash(f.getAbsolutePath(), "IgnoreOnEmpty", false);
                                count++;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            if (!hasLastCrash) {
                long prevJTime = SharedPreferenceUtil.getInstance().getSharedPreferences(this.context, "framework_safeguard_preferences", Context.MODE_PRIVATE).getLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, 0);
                boolean isContinuousCrash = prevJTime > 0 && prevJTime == lastMainLaunchTime;
                if (!isContinuousCrash) {
                    clearContinuousCrashTimes();
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    /**
     * Reads a native crash log fully into a buffer while tracking three header facts: the
     * StartupCrash flag, whether the recorded launch time matches the one checked, and whether the
     * process line names this package. Only a crash of this package from that launch triggers
     * handling, and then it returns true. The reader is closed in every case.
     */
    final boolean processNativeCrashFile(Reader reader, boolean fromSameProcess) {
        BufferedReader bufferedReader = null;
        boolean prevNativeCrash = false; // 连续崩溃
        StringBuilder sb = new StringBuilder(8 * 1024);
        boolean isDefaultProcess = true; // 如果只要处理当前进程的native crash
        boolean isLastStartup = false;
        boolean isStartupCrash = false;
        // A crash caught in the running process is matched with the current launch, a log left by
        // an earlier run with the previous launch.
        long timeToCompare = fromSameProcess ? currentMainLaunchTime : lastMainLaunchTime;

        try {
            bufferedReader = new BufferedReader(reader, 8 * 1024);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");

                if (line.startsWith("StartupCrash")) {
                    isStartupCrash = line.contains(Boolean.toString(true));
                }

                // e.g. "key_m_l_l_t:5000" with timeToCompare 5000 takes the text after the last
                // colon, "5000", and matches; a later line with this prefix overrides an earlier
                // one.
                if (line.startsWith(KEY_MAIN_LAST_LAUNCH_TIME)) {
                    int idx = line.lastIndexOf(':');
                    // timeToCompare must be positive, so before setupNativeCrashEnv, while it is
                    // -1, nothing matches.
                    if (idx >= 0 && idx < line.length() - 1 && timeToCompare > 0) {
                        String timestamp = line.substring(idx + 1).trim();
                        if (!TextUtils.isEmpty(timestamp) && timestamp.equals(String.valueOf(timeToCompare))) {
                            isLastStartup = true;
                        } else {
                            isLastStartup = false;
                        }
                    } else {
                        isLastStartup = false;
                    }
                }

                // A line between >>> and <<< names the process; the package name must stand
                // between spaces, so a process named package:sub does not match. With no such line
                // the log counts as this package's process.
                if (line.contains(">>>") && line.contains("<<<")) {
                    isDefaultProcess = line.contains(" " + context.getPackageName() + " ");
                }
            }
        } catch (Throwable throwable) {
            TraceLogger.w(TAG, throwable);
        } finally {
            StreamUtil.closeSafely(bufferedReader);
        }

        TraceLogger.d(TAG, "isDefaultProcess:" + String.valueOf(isDefaultProcess));
        TraceLogger.d(TAG, "isLastStartup:" + String.valueOf(isLastStartup));
        TraceLogger.d(TAG, "isStartupCrash:" + String.valueOf(isStartupCrash));
        // A startup crash first advances the startup counter, then the consecutive crash handling
        // runs with the full log text.
        if (isDefaultProcess && isLastStartup) {
            if (isStartupCrash) {
                handleCrashOnStartup();
            }
            handleContinuousCrash(1, sb.toString());
            try {
                SharedPreferences safeguardSP = SharedPreferenceUtil.getInstance().getSharedPreferences(this.context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = safeguardSP.edit();
                // The native crash stamp is saved; for a startup crash the startup stamp too, with
                // commit in that case and apply otherwise.
                editor.putLong(KEY_LAUNCH_TIME_WHEN_C_CRASH, timeToCompare);
                if (isStartupCrash) {
                    editor.putLong(KEY_LAUNCH_TIME_WHEN_C_STARTUP_CRASH, timeToCompare).commit();
                } else {
                    editor.apply();
                }
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
            prevNativeCrash = true;
        }

        return prevNativeCrash;
    }

    /**
     ######################
     激进启动
     ######################
     */
    public final boolean isConverativeStartup() {
        // Conservative startup flags live in perf_preferences; each setter writes only when its
        // flag is not already true, and each remover deletes the key so the default false applies
        // again.
        return SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).getBoolean("ConservativeStartup", false);
    }

    public final void setConservativeStartup() {
        SharedPreferences conservativeStartupSp = SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
        if (!conservativeStartupSp.getBoolean("ConservativeStartup", false)) {
            conservativeStartupSp.edit().putBoolean("ConservativeStartup", true).apply();
        }
    }

    public final void removeConservativeStartup() {
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).edit().remove("ConservativeStartup").apply();
    }
    public final boolean isConservativeStartupLite() {
        return SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).getBoolean("ConservativeStartupLite", false);
    }

    public final void setConservativeStartupLite() {
        SharedPreferences conservativeStartupSp = SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
        if (!conservativeStartupSp.getBoolean("ConservativeStartupLite", false)) {
            conservativeStartupSp.edit().putBoolean("ConservativeStartupLite", true).apply();
        }
    }
    public final void removeConservativeStartupLite() {
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).edit().remove("ConservativeStartupLite").apply();
    }

    public final void removeSpConservativeStartup() {
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).edit().remove("SpConservativeStartup").apply();
    }

    public final boolean isSpConserativeStartup() {
        return SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).getBoolean("SpConservativeStartup", false);
    }

    public final void setSpConservativeStartup() {
        SharedPreferences conservativeStartupSp = SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
        if (!conservativeStartupSp.getBoolean("SpConservativeStartup", false)) {
            conservativeStartupSp.edit().putBoolean("SpConservativeStartup", true).apply();
        }
    }

    /**
     * Only the removal of this key is done in this class.
     */
    public final void removeCpuConservativeStartup() {
        SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE).edit().remove("CpuConservativeStartup").apply();
    }

    /**
     * Called on a Java crash: stamps the current launch as the Java crash launch, and as a startup
     * crash launch when startupCrash is set. The next launch compares the Java stamp with
     * lastMainLaunchTime, e.g. a crash in launch 7000 and a next launch reading 7000 as previous
     * means consecutive.
     */
    public final void updateLaunchTimeWhenCrash() {
        try {
            SharedPreferences safeguardSP = SharedPreferenceUtil.getInstance().getSharedPreferences(this.context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = safeguardSP.edit();
            editor.putLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, this.currentMainLaunchTime);
            if (isStartupCrash()) {
                editor.putLong(KEY_LAUNCH_TIME_WHEN_J_STARTUP_CRASH, this.currentMainLaunchTime);
            }
            editor.commit(); // commit() 要同步到文件
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    /**
     ######################
     PM加速 相关
     ######################
     */

    private boolean jitStopped = false;
    /**
     * Elapsed real time at attach, -1 until setupNativeCrashEnv first runs;
     * getMainCurrentLaunchTime below returns the wall-clock stamp of this launch.
     */
    public final long getProcessAttachTime() {
        return mProcessAttachTime;
    }
    public final long getMainCurrentLaunchTime() {
        return currentMainLaunchTime;
    }
    /**
     * Defaults to true until stopOptHostClassLoader writes false.
     */
    public final boolean needOptHostClassLoader() {
        SharedPreferences spf = SharedPreferenceUtil.getInstance().getSharedPreferences(context, StartupSafeguard.PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
        return spf.getBoolean("OptHostClassLoader", true);
    }
    /**
     * One-way switch: writes false with commit only while the flag is still true, then reports a
     * performance event that one time.
     */
    public final void stopOptHostClassLoader() {
        try {
            SharedPreferences spf = SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
            if (spf.getBoolean("OptHostClassLoader", true)) {
                spf.edit().putBoolean("OptHostClassLoader", false).commit();
                try {
                    MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                            "stopOptHostClassLoader", "", "", null, null));
                    MonitorLogger.flush(false);
                } catch (Throwable t) {
                    TraceLogger.w(TAG, t);
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }


    /**
     ######################
     StopJit
     ######################
     */
    public final void setStopJitState(int state) {
        // Stops JIT only on Dalvik, below API 21, with release 4.2.2 on the listed models. State 0
        // clears StopJitGuard and stops JIT when both ShouldStopJit and the guard are true; state
        // 1 sets the guard back only if JIT was stopped in this process. If the process dies
        // between the two calls, the guard stays false and later launches leave JIT running.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TraceLogger.d("JITDisable", "stopJit not Dalvik");
                return;
            }

            String release = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            TraceLogger.d("JITDisable", "stopJit release:" + release + " model:" + model);

            if (!"4.2.2".equalsIgnoreCase(release)) { // 4.2.2
                TraceLogger.d("JITDisable", "stopJit not 4.2.2");
                return;
            }

            Set<String> stopModels = new HashSet<String>();
            stopModels.add("HM NOTE 1TD");
            stopModels.add("HM NOTE 1W");
            stopModels.add("Coolpad 9976T");
            stopModels.add("DOOV S2x");
            stopModels.add("100C");
            stopModels.add("Hasee X50 TS");
            stopModels.add("100Cw");
            stopModels.add("InFocus M320u");
            stopModels.add("HTC D616w");
            stopModels.add("Nibiru H1");

            if (!stopModels.contains(model)) {
                TraceLogger.d("JITDisable", "stopJit not target models");
                return;
            }

            String guardSPKey = "StopJitGuard";
            SharedPreferences perfSP = SharedPreferenceUtil.getInstance().getSharedPreferences(context, PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
            if (state == 0) {
                String jitSPKey = "ShouldStopJit";
                boolean shouldStopJit = perfSP.getBoolean(jitSPKey, true);
                boolean shouldGuardStopJit = perfSP.getBoolean(guardSPKey, true);
                if (shouldStopJit && shouldGuardStopJit) {
                    // The guard is cleared with commit before stopping, so a crash during the stop
                    // still leaves it false on disk.
                    perfSP.edit().putBoolean(guardSPKey, false).commit();
                    PerformanceHelper.stopJit();
                    jitStopped = true;
                    return;
                }
            }
            if (state == 1) {
                if (jitStopped) {
                    perfSP.edit().putBoolean(guardSPKey, true).commit();
                    return;
                }
            }
        } catch (Throwable throwable) {
            TraceLogger.d("JITDisable", "stopJit error", throwable);
        }
    }


    /**
     * Number of entries in mAllClasses, 0 while it is null.
     */
    public static int getLoadingClassNum() {
        return mAllClasses != null ? mAllClasses.size() : 0;
    }


}
