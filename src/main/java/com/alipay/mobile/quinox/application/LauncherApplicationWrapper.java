/*
 * Stands in for the launcher Application: attachBaseContext and onCreate run per-process startup
 * chosen by ProcessInfo, covering privacy, logging, crash guards, native libraries, multidex,
 * runtime hooks, the bundle manager, a HostClassLoader inserted as parent of the app's
 * PathClassLoader, and host resources. Main and lite processes then call prepare, whose
 * HandlerThread runs internalPrepare. internalPrepare builds the agent application reflectively
 * into mTarget and drives its preInit, init, postLoad, loadServices, restoreState and postInit,
 * possibly after a preload phase that waits for the first business start. attachBaseContext must
 * precede onCreate, and setupPackages must precede setupClassLoader. The Context overrides read
 * the resulting state: mResources, mOldResources, mBootFinish, mContextLockOpt and the preload
 * flags.
 */
package com.alipay.mobile.quinox.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.CookieManager;

import com.alipay.dexpatch.compat.DexPatchBridge;
import com.alipay.dexpatch.compat.DexPatchExceptionHandler;
import com.alipay.dexpatch.compat.DexPatchLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.common.logging.util.LowEndDeviceUtil;
import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.BundleContext;
import com.alipay.mobile.quinox.ExceptionHandler;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.QuinoxAgentImpl;
import com.alipay.mobile.quinox.QuinoxMultiDex;
import com.alipay.mobile.quinox.activity.QuinoxInstrumentation;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.api.activity.LifecycleCallbackManager;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.BundleManagerImpl;
import com.alipay.mobile.quinox.bundle.NotQuinoxModeBundleManager;
import com.alipay.mobile.quinox.bundle.DelayUpdateBundles;
import com.alipay.mobile.quinox.bundle.NativeLibHelper;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.compat.CompatHelper;
import com.alipay.mobile.quinox.compat.WebViewCompat;
import com.alipay.mobile.quinox.framemonitor.JerkMonitor;
import com.alipay.mobile.quinox.hotpath.IRBridge;
import com.alipay.mobile.quinox.hotpath.DexPatchLoadObserver;
import com.alipay.mobile.quinox.hotpath.HotPatchObserver;
import com.alipay.mobile.quinox.hotpath.HotswapUpgradeChecker;
import com.alipay.mobile.quinox.linearalloc.LinearAllocLoaderImpl;
import com.alipay.mobile.quinox.perfhelper.CpuBoostHelper;
import com.alipay.mobile.quinox.perfhelper.PerformanceHelper;
import com.alipay.mobile.quinox.perfhelper.StartupResConstant;
import com.alipay.mobile.quinox.preload.ExcaliburService;
import com.alipay.mobile.quinox.preload.PreInflateViewCache;
import com.alipay.mobile.quinox.preload.PreloadActivityLifeCallbackWrapper;
import com.alipay.mobile.quinox.preload.PreloadConfigs;
import com.alipay.mobile.quinox.preload.PreloadFodderActivity;
import com.alipay.mobile.quinox.preload.PreloadInstrumentation;
import com.alipay.mobile.quinox.preload.PreloadManager;
import com.alipay.mobile.quinox.preload.PreloadPolicy;
import com.alipay.mobile.quinox.preload.PreloadableActivity;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.resources.BundleResourcesHelper;
import com.alipay.mobile.quinox.resources.ResourcesManager;
import com.alipay.mobile.quinox.resources.ResourcesManagerImpl;
import com.alipay.mobile.quinox.security.PermissionGuard;
import com.alipay.mobile.quinox.startup.AnomalousRestartProcessor;
import com.alipay.mobile.quinox.startup.AsyncStartupWindow;
import com.alipay.mobile.quinox.startup.LaunchStrategy;
import com.alipay.mobile.quinox.startup.StartupParam;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.AppState;
import com.alipay.mobile.quinox.utils.Callback;
import com.alipay.mobile.quinox.utils.ContentResolvers;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.EmptyActivityLifecycleCallback;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.LoadedClassRecorder;
import com.alipay.mobile.quinox.utils.LoadedSpRecorder;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MetaDataUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.NotQuinoxModeUtils;
import com.alipay.mobile.quinox.utils.PrelaunchUtil;
import com.alipay.mobile.quinox.utils.ProcessInfo;
import com.alipay.mobile.quinox.utils.QuinoxPrivacyUtil;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.STLLibUtil;
import com.alipay.mobile.quinox.utils.SharedPrefLagFix;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.SpiderLogger;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TimingLogger;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.crash.CrashBypass;
import com.alipay.mobile.quinox.utils.crash.CrashCenter;
import com.alipay.mobile.quinox.utils.crash.UcNativeCrashApi;
import com.alipay.mobile.quinox.utils.sp.SharedPreferenceWrapper;
import com.alipay.profiledealer.ProfileDealer;
import com.alipay.profiledealer.ProfileUtil;
import com.galnovex.LibraryLoader;
import com.galnovex.PatchManager;
import com.mpaas.privacypermission.PermissionGate;
import com.mpaas.privacypermission.PrivacyCallback;

import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * It is the wrapper for the real application.
 * 
 * @see LauncherApplication
 *
 */
public class LauncherApplicationWrapper implements LauncherApplication.IApplicationWrapper, PrivacyCallback {

    public static final String TAG = "LauncherApplication";

    /**
     * Keys looked up in the application's manifest meta-data. The three agent keys feed
     * initFormMetaData. The three process keys name classes whose static run or onCreate(Context)
     * is invoked reflectively by processStart, processCreate and onProcessCreate. The two STL keys
     * become STLLibUtil switches that default to false.
     */
    private static final String KEY_AGENT_APPLICATION = "agent.application";
    private static final String KEY_AGENT_ACTIVITY = "agent.activity";
    private static final String KEY_AGENT_ACTIVITY_LAYOUT = "agent.activity.layout";
    private static final String KEY_PROCESS_DELAY = "process.start.worker";
    private static final String KEY_PROCESS_CREATE = "process.create.worker";
    private static final String KEY_PROCESS_LIFECYCLE = "process.start.lifecycle";
    private static final String KEY_ENABLE_GNUSTL = "enable.gnustl.load";
    private static final String KEY_ENABLE_STLPORT = "enable.stlport.load";

    /**
     * Fallback class names used when the meta-data has no agent entry; setupApplication loads
     * mAgentApplication through this class's loader and builds it with an (Application, Object)
     * constructor.
     */
    private static final String DEFAULT_AGENT_APPLICATION = "com.alipay.mobile.framework.LauncherApplicationAgent";
    private static final String DEFAULT_AGENT_ACTIVITY = "com.alipay.mobile.framework.LauncherActivityAgent";

    private LauncherApplication mLauncherApplication;
    /**
     * Instance of the agent application class, created once in setupApplication. postLoad,
     * loadServices, restoreState, postInit and the lifecycle forwards all reach it by reflection,
     * and the forwards do nothing while it is still null.
     */
    private Object mTarget;
    /**
     * Host resources built by the ResourcesManager; while null, getResources and getAssets fall
     * back to the resources captured before startup.
     */
    private Resources mResources;
    /**
     * Locale pushed into resource configurations by setLocaleToResources and
     * updateBundleResources; while null, configurations are left untouched.
     */
    private Locale mSavedLocale;
    /**
     * Object held in the base context's mPackageInfo field, read once by init(); replaceResource
     * writes new host resources into its mResources field.
     */
    private Object mPackageInfo;

    /** instance */
    public static LauncherApplicationWrapper sInstance;

    /**
     * Keeps the owning application for all super* delegations; sInstance is not published here but
     * at the start of attachBaseContext.
     */
    public LauncherApplicationWrapper(LauncherApplication launcherApplication) {
        mLauncherApplication = launcherApplication;
    }

    private static final boolean USE_PREINSTALL_COMPAT = false;

    /**
     * Resources the superclass returned during init(). Until this is set, getResources bypasses
     * the wrapper entirely; afterwards it is the fallback whenever host resources are missing.
     */
    private Resources mOldResources;
    /**
     * Flag only stored and returned by setHacked and isHacked in this class.
     */
    private boolean mHacked;
    /**
     * Theme style id from setTheme, applied on top of the copied super theme each time getTheme
     * rebuilds mTheme.
     */
    private int mThemeRes;

    /**
     * Cached theme and the Resources it was created from. getTheme rebuilds both while the source
     * is not a BundleResources, so the theme moves to bundle resources once they exist.
     */
    private Resources.Theme mTheme;
    private Resources mThemeResource;

    private ResourcesManager mResourcesManager;
    private BundleContext mBundleContext;
    private BundleResourcesHelper mBundleResourcesHelper;
    private BundleManager mBundleManager;
    /**
     * Set by setupClassLoader in onCreate; it stays null in processes that return from onCreate
     * before that step.
     */
    private HostClassLoader mHostClassLoader;

    private String mAgentApplication;
    private String mAgentActivity;
    /**
     * Layout name from initFormMetaData, either the fixed new-layout name or the meta-data value,
     * which may be null.
     */
    private String mAgentActivityLayout;

    /**
     * Notified once per launch from internalPrepare after the agent's postLoad; its observer count
     * also decides whether restoreState is asked to notify.
     */
    private InitObserver mObservable = new InitObserver();

    /**
     * Observers registered through addBootListener and removed through removeBootListener.
     */
    private InitObserver mBootObservable = new InitObserver();

    /**
     * Reset to false in onCreate and set true in internalPrepare right after setupApplication;
     * getResources only builds host resources on demand once it is true.
     */
    private boolean mBootFinish;
    /**
     * Set by initDebug. It gates the DexPatch observer, hotswap upgrade resolution, StrictMode,
     * leak reporting and the low-end startup check.
     */
    private boolean mIsDebug = false;

    /**
     * Read in the main process from the safeguard preferences. When true, bundles are fully
     * checked, setupBundles is forced after postLoad, and the preference key is then removed so
     * the check applies to one launch.
     */
    public boolean mFullCheckBundles = false;

    private String mPackageName;
    /**
     * Classification of this process, set early in attachBaseContext; most branches of both entry
     * points key on it.
     */
    private ProcessInfo mProcessInfo;

    /**
     * Created in attachBaseContext with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that attaches the application.
     */
    private Handler mMainHandler;
    /**
     * Set only when setupInstrumentation installs a new wrapper. It stays null in the SSS process,
     * where setupInstrumentation is skipped, and when the installed instrumentation is already a
     * QuinoxInstrumentation.
     */
    private QuinoxInstrumentation mQuinoxInstrumentation;
    private String mFirstClass;

    /**
     * Result of BundleManager.isInstalled() from setupPackages. When true, onCreate skips flushing
     * and starting bundles, and internalPrepare resets the bundle manager instead.
     */
    private boolean preInstall = false;

    /**
     * Per-thread flag set by markGettingWebPkg; while it is true on the calling thread,
     * getResources returns the old resources instead of triggering setupResources.
     */
    private final ThreadLocal<Boolean> mGettingWebViewPkgMark = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    // ----------------- MultiDex -----------------------//
    public boolean isInstallMultiDex;
    /**
     * Created only when the VM cannot load secondary dex files itself; internalPrepare and
     * internalPreload block on awaitInstall while isInstallMultiDex is false.
     */
    private QuinoxMultiDex mQuinoxMultiDex;

    /**
     * Copied from the application in attachBaseContext. internalPrepare subtracts it from
     * SystemClock.elapsedRealtime() to get the startup cost; -1 remains if attach never copied it.
     */
    private long mCurrentProcessStartupTime = -1;
    /**
     * Milliseconds spent in ensureNativeLibs during attachBaseContext; internalPrepare reports it
     * as a performance event when it reaches 1000.
     */
    private long mNativeLibsTimeOnAttachBaseContext = 0;

    /**
     * Outcome codes kept in mSuspendGcResult and mVerifyClassResult and reported as decimal
     * strings; for example FUSE becomes "2".
     */
    private @interface HookResult {
        int NONE = 0;
        int SUCCEED = 1; // 成功
        int FUSE = 2; // 熔断
        int UNSUPPORTED_API_LEVEL = 3; // 不支持的API
        int DISABLED_BY_FLAG = 4; // 被开关禁用
    }

    /**
     * Serves both as the monitor that serialises hooking and unhooking and as the flag telling
     * stopHookDvm that hooks are active and must be undone.
     */
    private final AtomicBoolean mHookDvmProcessing = new AtomicBoolean(false);
    /**
     * Outcome of the GC suspension attempt. The paired return code starts at Integer.MAX_VALUE so
     * an untouched value stands apart from a native result, and logging treats codes below zero as
     * errors.
     */
    @HookResult
    private int mSuspendGcResult = HookResult.NONE; //0: 无；1: 成功；2: 熔断；3: 不支持；4：被flag禁用
    private int mSuspendGcReturnCode = Integer.MAX_VALUE;

    @HookResult
    private int mVerifyClassResult = HookResult.NONE; //0: 无；1: 成功；2: 熔断；3: 不支持；4：被flag禁用
    private int mVerifyClassReturnCode = Integer.MAX_VALUE;
    /**
     * Set only when the main process loaded the perf library but the launch is not a UI entry.
     * retryHookDvm then runs hookDvmMain, which clears it, so at most one retry happens.
     */
    private AtomicBoolean mCanRetryHookDvm = new AtomicBoolean(false);

    /**
     * Hot patch observer created in onCreate of every non-isolated, non-SSS process; the DexPatch
     * observer exists only in debug builds.
     */
    private HotPatchObserver mHotPatch;
    private DexPatchLoadObserver mDexPatch;

    /**
     * Set when cleanPatches arrives before mHotPatch exists, then passed to setupHotPatch2 so the
     * request still takes effect.
     */
    private boolean cleanPatchAtLaunch = false;
    /**
     * Read from framework_preferences in main and lite processes only. When true,
     * getSharedPreferences and the directory getters use their cached or low-level paths.
     */
    private boolean mContextLockOpt = false;

    public static LauncherApplicationWrapper getInstance() {
        return sInstance;
    }

    @Keep
    @NonNull
    public static Map<String, String> getStartupPerformanceExtraReportData() {
        // Reads the four hook fields of the published instance and adds CpuBoostHelper's entries.
        // With no hook attempted, the map holds "0" for both results and "2147483647" for both
        // return codes. It dereferences sInstance, so attachBaseContext must have run.
        Map<String, String> extra = new HashMap<>();
        LauncherApplicationWrapper instance = LauncherApplicationWrapper.getInstance();
        extra.put("suspend_gc_result", String.valueOf(instance.mSuspendGcResult));
        extra.put("suspend_gc_return_code", String.valueOf(instance.mSuspendGcReturnCode));
        extra.put("verify_class_result", String.valueOf(instance.mVerifyClassResult));
        extra.put("verify_class_return_code", String.valueOf(instance.mVerifyClassReturnCode));
        CpuBoostHelper.getInstance().fillReportData(extra);
        return extra;
    }

    @Override
    public boolean isDebug() {
        return mIsDebug;
    }

    public void markGettingWebPkg(boolean getting) {
        mGettingWebViewPkgMark.set(getting);
    }

    @Override
    public void attachBaseContext(Context context) {

        // Startup time and base context are captured first because the crash safeguard, timing and
        // SharedPreferenceWrapper steps below read them; sInstance is published before any helper
        // that might call getInstance().
        mCurrentProcessStartupTime = mLauncherApplication.mCurrentProcessStartupTime;
        mBaseContext = context;

        sInstance = this;
        mMainHandler = new Handler();
        mSharedPreferenceWrapper = SharedPreferenceWrapper.createInstance(mBaseContext);
        ContextHolder.setContext(mLauncherApplication);

        // The SystemUtil package flag is only ever cleared here, when the package differs from the
        // hard-coded one; this class never sets it to true.
        mPackageName = mLauncherApplication.getPackageName();
        if (!TextUtils.equals(mPackageName, "com.eg.android.AlipayGphone")) {
            SystemUtil.IS_ALIPAY = false;
        }

        // The process name comes from ActivityThread via reflection and may be null if that fails;
        // ProcessInfo classifies the process (main, lite, push, tools, SSS, isolated) from it.
        String psn = getProcessName();
        Log.d(TAG, "startup : processName=" + psn);

        mProcessInfo = new ProcessInfo(mLauncherApplication, psn);

        // Profile handling runs only in main and lite processes. checkStrategy must come first
        // because it sets the ProfileUtil flags tested below. Dumping replaces several runtime
        // profiling entry points through ProfileDealer, and in a lite process the dump is stopped
        // after a delay.
        if (mProcessInfo.isMainProcess() || mProcessInfo.isLiteProcess()) {
            
            ProfileUtil.checkStrategy(mLauncherApplication);
            
            if (ProfileUtil.DUMP_PROFILE) {
                ProfileUtil.initSO(mLauncherApplication);
                ProfileDealer.replaceJitCompileMethod();
                ProfileDealer.replaceProfileThis();
                ProfileDealer.replaceProcessProfilingInfo();
                ProfileDealer.replaceJitAddSamples();
                ProfileDealer.setReplaceAddSampleCount(true, (short) 6666);
                if (mProcessInfo.isLiteProcess()) {
                    ProfileUtil.stopDumpProfileDelayed(mLauncherApplication);
                }
            }
            if (ProfileUtil.RESTORE_PROFILE) {
                ProfileUtil.restorePrimaryProf(mLauncherApplication);
            }
            if (ProfileUtil.TRY_COMPILE) {
                ProfileUtil.profileCompile(mLauncherApplication);
            }
            if (ProfileUtil.DUMP_LITE_PROFILE) {
                ProfileUtil.startTinyAppDelayed();
            }
        }
        
        // Each later addSplitSpecfic(name) closes the pre_launch section opened earlier with
        // startSection(name), so the section names must stay paired in this order.
        TimingLogger.getPreLaunchLogger().reset();
        SpiderLogger.start("pre_launch");

        SpiderLogger.startSection("pre_launch", "setup_logging");
        // An isolated process only gets the crash SDK initialised and skips every other step of
        // attachBaseContext.
        if (mProcessInfo.isIsolatedProcess()) {// isolated process
            setupCrashSdk4IsolatedProcess();
        } else {
            // The default preferences are cached globally before privacy and logging setup, both
            // of which may read them.
            SharedPreferenceUtil.defaultSp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mBaseContext);
            //初始化隐私协议相关
            PrivacyUtil.init(mLauncherApplication);

            setupLogging();

            //如果是新隐私协议，需要检查用户是否同意
            if (PrivacyUtil.NEW_PRIVACY && !PrivacyUtil.isUserAgreed(mLauncherApplication)) {
                //是否需要终止进程自身
                boolean suicide = QuinoxPrivacyUtil.shouldSuicide(mLauncherApplication, mProcessInfo.getProcessAlias());
                // With a consent-required policy and no consent, the process may stop itself. A
                // non-main process whose main process is alive flushes logs and kills only its own
                // pid; anything else goes through killSelfNoRestart. Either way attachBaseContext
                // returns before any framework setup.
                if (suicide) {
                    //是否只要终止自己的进程即可（不终止主进程）
                    boolean killSelfProcessOnly = !mProcessInfo.isMainProcess() && LoggerFactory.getProcessInfo().isMainProcessExist();
                    TraceLogger.d(TAG, "killSelfProcessOnly: " + killSelfProcessOnly);
                    if (killSelfProcessOnly) {
                        //写磁盘
                        LoggerFactory.getLogContext().flush(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        QuinoxPrivacyUtil.killSelfNoRestart(mLauncherApplication);
                        //不跑Application的初始化过程
                    }
                    return;
                } else {
                    if (mProcessInfo.isMainProcess()) {
                        SystemUtil.isUIEntryLaunch(mLauncherApplication);
                    }
                }
            }

            // Main and lite processes raise the attaching thread to priority -20; if the system
            // refuses, the error is ignored.
            if (mProcessInfo.isLiteProcess() || mProcessInfo.isMainProcess()) {
                try {
                    Process.setThreadPriority(-20);
                } catch (Throwable tr) {
                    //ignore
                }
            }

            if (!mProcessInfo.isMainProcess()
                    && isVMCapable()) {

                setupBerserker();
                if (isBerserkerProcess()) {
                    return; // finish in setup
                }
            }

            if (mProcessInfo.isMainProcess()) {
                // Frame-jank monitoring is opt-in through a default-preference key that defaults
                // to false.
                boolean isEnableJerkMonitor = SharedPreferenceUtil.defaultSp.getBoolean("enable_quinox_jerk_monitor", false);
                if (isEnableJerkMonitor){
                    JerkMonitor.getInstance().start(mLauncherApplication);
                }
            }

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("setup_logging");
            SpiderLogger.startSection("pre_launch", "pre_watch");

            mProcessInfo.isMainProcess();
            // Every non-SSS process replaces ActivityThread's instrumentation;
            // setupInstrumentation throws a RuntimeException on reflection failure, which aborts
            // the attach.
            if (!mProcessInfo.isSSSProcess()) {
                setupInstrumentation();
            }

            // setupJit acts only on Dalvik at API 19 or lower and logs instead of failing.
            setupJit();

            com.alipay.mobile.quinox.log.Log.e(TAG, "PathClassLoader: " + LauncherApplicationWrapper.class.getClassLoader());

            CompatHelper.setup(LauncherApplicationWrapper.class.getClassLoader());

            // UpgradeHelper is initialised before its last version, code path and upgrade state
            // are read, both below and later in onCreate and internalPrepare.
            UpgradeHelper instance = UpgradeHelper.getInstance(context);
            instance.init();

            UcNativeCrashApi.setLastRunningProductVersion(UpgradeHelper.getInstance(context)
                    .getLastProductVersion());
            UcNativeCrashApi.setLastCodePath(UpgradeHelper.getInstance(context)
                    .getLastCodePath());

            if (mProcessInfo.isMainProcess() || mProcessInfo.isLiteProcess()) {
                
                TimingLogger.getBootLogger().reset();
                SpiderLogger.start("time_startup_pre");
                SpiderLogger.startSection("time_startup_pre", "pre_process_startup");
                

                // Main and lite processes install the framework exception handler and the crash
                // safeguards; every other process instead gets the kill-on-main-thread-crash
                // handler in the else branch.
                ExceptionHandler eh = ExceptionHandler.getInstance();
                eh.setUp(mLauncherApplication);

                if (isMainProcess()) {
                    // Each pending DexPatch report from the previous run is sent and flushed: a
                    // stored crash stack as 1000, a failure flag as 1001. resetFlags then clears
                    // both so each is reported once.
                    DexPatchExceptionHandler dpeh = DexPatchExceptionHandler.getInstance(mLauncherApplication);
                    // 先确保上次crash信息上报
                    String frameCrash = dpeh.getLastCrashInfo();
                    if (!TextUtils.isEmpty(frameCrash)) {
                        Map<String, String> ext = new HashMap<>();
                        ext.put("stackFrame", frameCrash);
                        MonitorLogger.mtBizReport("BIZ_FRAME", "FRAME_DEXPATCH", "1000", ext);
                        DexPatchLogger.log(TAG, "report FRAME_DEXPATCH 1000" + frameCrash);
                        // 尽力上报
                        MonitorLogger.flush(false);
                        MonitorLogger.upload("keybiztrace");

                    }

                    if (dpeh.shouldReportFailure()) {
                        MonitorLogger.mtBizReport("BIZ_FRAME", "FRAME_DEXPATCH", "1001");
                        DexPatchLogger.log(TAG, "report FRAME_DEXPATCH 1001");
                        // 尽力上报
                        MonitorLogger.flush(false);
                        MonitorLogger.upload("keybiztrace");
                    }
                    // 重置标记
                    dpeh.resetFlags();
                }

                StartupSafeguard.getInstance().init(mLauncherApplication);
                // A main-process UI launch is marked as a possible startup crash up front;
                // StartupSafeguard is initialised first because this flag lives in it.
                if (mProcessInfo.isMainProcess() && SystemUtil.isUILaunch()){
                    StartupSafeguard.getInstance().setStartupCrash(true);
                }

                // On platform releases "6.0" and "5.1" a device class is loaded eagerly; its
                // absence is silently ignored and any other error is only logged.
                if ("6.0".equals(Build.VERSION.RELEASE) || "5.1".equals(Build.VERSION.RELEASE)) {
                    try {
                        Class.forName("android.widget.DQInfoCustom");
                    } catch (ClassNotFoundException e) {
                        //ignore
                    } catch (Throwable th) {
                        TraceLogger.w(TAG, th);
                    }
                }

                // initDebug sets mIsDebug from ApplicationInfoProvider. The debug-only upgrade
                // resolution, DexPatch observer, StrictMode and leak reporter all depend on it
                // being set here.
                initDebug();

                if (!mProcessInfo.isLiteProcess()) {
                    TimingLogger.getPreLaunchLogger().addSplitSpecfic("pre_watch");
                    SpiderLogger.startSection("pre_launch",
                            "ensure_native_lib");
                    // Outside lite processes, the internal prepare is marked pending until
                    // prepare's runnable finishes. Only a main-process UI-entry launch also
                    // records the startup timestamp, sets startup pending and fires the
                    // clientLaunch event.
                    StartupSafeguard.getInstance().setInternalPreparePending(true);
                    if (mProcessInfo.isMainProcess() && SystemUtil.isUIEntryLaunch(mLauncherApplication)){
                        StartupSafeguard.processStartupTime = System.currentTimeMillis();
                        StartupSafeguard.getInstance().setStartupPending(true);
                        try{
                            ReflectUtil.invokeMethod(
                                    "com.alipay.mobile.common.logging.util.perf.EventTrigger",
                                    "event", new Class[]{Context.class, String.class, Map.class},
                                    new Object[]{mLauncherApplication, "clientLaunch", null});
                        }catch (Throwable tr){
                            TraceLogger.w(TAG, tr);
                        }
                    }

                    StartupSafeguard.processInfo = mProcessInfo;
                    StartupSafeguard.getInstance().mProcessAttachTime = mCurrentProcessStartupTime;
                    // Native crash handling is set up before analyzeNativeCrash reads the previous
                    // run's results, and CrashBypass runs last.
                    StartupSafeguard.getInstance().setupNativeCrashEnv(mLauncherApplication);

                    StartupSafeguard.getInstance().analyzeNativeCrash(mLauncherApplication);

                    CrashBypass.bypassCrashes(mLauncherApplication);
                }

                // On API 15 and lower, the patch manager is given an allocator loader and a
                // library loader that delegates to loadLib, then prepared and installed for this
                // process name; any failure is only logged.
                if (Build.VERSION.SDK_INT <= 15) {
                    try {
                        PatchManager.setAllocLoader(new LinearAllocLoaderImpl());
                        PatchManager.setLibraryLoader(new LibraryLoader() {
                            @Override
                            public boolean loadLib(String libName) {
                                return LauncherApplicationWrapper.this.loadLib(libName);
                            }
                        });
                        PatchManager.prepare(context, mProcessInfo.getProcessName());
                        PatchManager.install(context, mProcessInfo.getProcessName());
                    } catch (Throwable tr) {
                        TraceLogger.i(TAG, "GalnoVex error", tr);
                    }
                }

                // SharedPref lag 修复
                SharedPrefLagFix.fixLag(context);

                // mContextLockOpt is decided only here, in main and lite processes. Other
                // processes keep false, so their preference and directory getters go straight to
                // the application.
                SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(
                        this.mLauncherApplication, "framework_preferences", 0);
                mContextLockOpt = sp.getBoolean("Framework_mContextLockOpt", false);

            } else {
                // Non-main, non-lite processes get their own default uncaught-exception handler
                // and still read the debug flag.
                registerOtherProcessExceptionHandler();
                initDebug();
            }

            // A push process fires clientLaunch and then clientLaunchFinish immediately, each by
            // reflection; failures are logged.
            if (mProcessInfo.isPushProcess()) {
                // must bypass crash
                CrashBypass.bypassCrashes(mLauncherApplication);

                try {
                    ReflectUtil.invokeMethod(
                            "com.alipay.mobile.common.logging.util.perf.EventTrigger",
                            "event", new Class[] {Context.class, String.class, Map.class},
                            new Object[] {mLauncherApplication, "clientLaunch", null});
                    ReflectUtil.invokeMethod(
                            "com.alipay.mobile.common.logging.util.perf.EventTrigger",
                            "event", new Class[] {Context.class, String.class, Map.class},
                            new Object[] {mLauncherApplication, "clientLaunchFinish", null});
                } catch (Throwable throwable) {
                    TraceLogger.w(TAG, throwable);
                }
            }

            // Lite, push and tools processes scan native crash records directly at attach time.
            if (mProcessInfo.isLiteProcess() || mProcessInfo.isPushProcess()
                    || mProcessInfo.isToolsProcess()) {
                // clean native crashs directly
                CrashCenter.scanNativeCrashes(mLauncherApplication, mProcessInfo.getProcessName());
            }

            // When the cache directory path contains any of the listed markers, the monitor gets
            // the extern param isSandbox=1. getCacheDir here goes through this class's override,
            // and any failure is only logged.
            try {
                File cacheDir = getCacheDir();
                String cacheDirPath = cacheDir.getAbsolutePath();
                // known app-cloning / virtual sandbox environments
                if ( cacheDirPath.contains("com.lbe.parallel")
                        || cacheDirPath.contains("com.qihoo.magic")
                        || cacheDirPath.contains("com.dobe.sandbox")
                        || cacheDirPath.contains("com.excelliance.dualaid")
                        || cacheDirPath.contains("com.ppt.double_assistant")
                        || cacheDirPath.contains("com.doubleopen")
                        || cacheDirPath.contains("com.lody.virtual.client")
                        || cacheDirPath.contains("com.bfire.da.nui")
                        || cacheDirPath.contains("com.plda.dualapp")
                        || cacheDirPath.contains("com.qgwapp.shadowside")
                        || cacheDirPath.contains("com.qihoo.magicmutiple")
                        || cacheDirPath.contains("io.hello")
                        || cacheDirPath.contains("io.va.exposed")
                        || cacheDirPath.contains("com.qyqd/virtual")
                        || cacheDirPath.contains("com.deniu.multi")
                        || cacheDirPath.contains("/c.l.a/plugin/")
                        || cacheDirPath.contains("dkmodel") && cacheDirPath.contains("virtual")
                ) {
                    MonitorLogger.putBizExternParams("isSandbox", "1");
                    TraceLogger.i(TAG, "running in sandbox, cacheDirPath:" + cacheDirPath);
                }
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }

            UpgradeHelper instanceInstance = UpgradeHelper.getInstance(context);
            UpgradeHelper.UpgradeEnum upgrade = instanceInstance.getUpgrade();
            TraceLogger.i(TAG, "UpgradeHelper: upgrade=" + upgrade);

            // Only in debug builds, and only when no upgrade was detected, the hotswap checker may
            // replace the state; the new value is stored back so later getUpgrade() calls agree.
            if (mIsDebug) {
                if (UpgradeHelper.UpgradeEnum.NONE == upgrade) {
                    upgrade = HotswapUpgradeChecker.resolveUpgrade(context, upgrade);
                    instanceInstance.setUpgrade(upgrade);
                }
            }

            // When the one-shot full-check flag is set, old plugin opt files are cleared now; the
            // flag itself is removed after setupBundles in internalPrepare.
            if (mProcessInfo.isMainProcess()) {
                SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferences(
                        context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
                mFullCheckBundles = sp.getBoolean("key_check_md5_for_bundles", false);
                if (mFullCheckBundles) {
                    instanceInstance.clearOldPluginOpts(null);
                }
            }
            if (!mProcessInfo.isLiteProcess()) {
                TraceLogger.i(TAG, "mFullCheckBundles = " + mFullCheckBundles);
                // Per-version key, the prefix plus the product version, that can disable clearing
                // old native libs for this version. It defaults to true, so libs are cleared on
                // upgrade and downgrade unless it is turned off.
                String clearNativeLibsKey = NativeLibHelper.SP_KEY_CLEAR_LIBS_PREFIX
                        + instanceInstance.getProductVersion();
                // UPGRADE and DOWNGRADE clear old plugin libs, revoke executable permissions
                // asynchronously and, in the main process, drop conservative startup. NEW only
                // revokes permissions. NONE revokes them only in the push process, and only while
                // quinox_permission_guard_everytime stays true.
                switch (upgrade) {
                    case UPGRADE:
                    case DOWNGRADE:
                        if (SharedPreferenceUtil.getInstance().getSharedPreferences(mLauncherApplication,
                                "framework_preferences", Context.MODE_PRIVATE)
                                .getBoolean(clearNativeLibsKey, true)) {
                            instanceInstance.clearOldPluginLibs(null);
                        }
                        PermissionGuard.abolishExecutableAsync(mLauncherApplication);
                        if (mProcessInfo.isMainProcess()){
                            StartupSafeguard.getInstance().removeConservativeStartup();
                        }
                        break;
                    case NEW:
                        PermissionGuard.abolishExecutableAsync(mLauncherApplication);
                        break;
                    case NONE:
                        if (mProcessInfo.isPushProcess()) {
                            SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance()
                                    .getDefaultSharedPreference(mLauncherApplication);
                            if (sharedPreferences.getBoolean("quinox_permission_guard_everytime", true)) {
                                PermissionGuard.abolishExecutableAsync(mLauncherApplication);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // ensureNativeLibs is timed with elapsedRealtime; a 1200 ms run leaves 1200 here,
                // which internalPrepare later reports because it is at least 1000.
                mNativeLibsTimeOnAttachBaseContext = SystemClock.elapsedRealtime();
                NativeLibHelper nativeLibHelper = new NativeLibHelper();
                nativeLibHelper.ensureNativeLibs(mLauncherApplication);
                mNativeLibsTimeOnAttachBaseContext = SystemClock.elapsedRealtime() - mNativeLibsTimeOnAttachBaseContext;

                TimingLogger.getPreLaunchLogger().addSplitSpecfic("ensure_native_lib");
                SpiderLogger.startSection("pre_launch", "hookdvm");
            }


            // A lite process hooks class verification only when the perf library loaded; the
            // elapsed time goes to the log.
            if (mProcessInfo.isLiteProcess()) {
                long hooktime1 = System.currentTimeMillis();

                final boolean libLoaded = loadLib("perf");
                PerformanceHelper.setLibPerfLoaded(libLoaded);
                if (libLoaded) {
                    PerformanceHelper.init();
                    hookDvmLite();
                }

                long hooktime2 = System.currentTimeMillis();
                Log.i("mytest", "hooktime: " + (hooktime2 - hooktime1));
            }

            if (mProcessInfo.isMainProcess()) {

                // In the main process, hooks start immediately only for a UI-entry launch; other
                // launches leave mCanRetryHookDvm true so retryHookDvm can hook later.
                final boolean libLoaded = loadLib("perf");
                PerformanceHelper.setLibPerfLoaded(libLoaded);
                if (libLoaded) {
                    PerformanceHelper.init();

                    if (SystemUtil.isUIEntryLaunch(mLauncherApplication)) {
                        hookDvmMain();
                    } else {
                        mCanRetryHookDvm.set(true);
                    }

                    StartupSafeguard.getInstance().setStopJitState(0);
                }

                // Entered here and exited at the start of stopHookDvm for non-lite processes.
                SharedPreferenceWrapper.safeguardEnter();

                TimingLogger.getPreLaunchLogger().addSplitSpecfic("hookdvm");
                SpiderLogger.startSection("pre_launch",
                        "setup_cube");

                // When the VM loads secondary dex files itself, multidex is treated as installed.
                // Otherwise QuinoxMultiDex checks, and if an install is still needed it runs on a
                // max-priority background thread while later steps call awaitInstall.
                if (isVMCapable()) {
                    isInstallMultiDex = true;
                    mLauncherApplication.isInstallMultiDex = true;
                } else {
                    MultiDex.sMainProcess = true; // install optimization
                    mQuinoxMultiDex = new QuinoxMultiDex(mLauncherApplication);
                    isInstallMultiDex = mQuinoxMultiDex.checkInstalled();
                    mLauncherApplication.isInstallMultiDex = isInstallMultiDex;

                    com.alipay.mobile.quinox.log.Log.i(TAG, "isInstallMultiDex = " + isInstallMultiDex);

                    if (!isInstallMultiDex) {
                        mQuinoxMultiDex.markAsyncInstall();

                        // Forcing NEED_SYNC off here keeps it off through onCreate, which only
                        // re-reads the preference when NEED_SYNC is still true.
                        LauncherApplication.NEED_SYNC = false;

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                Thread.currentThread().setName("doInstallMultiDex");
                                // The hook optimisation is requested only when hooking is possible
                                // and the perf library loaded; onInstallFinished then signals the
                                // waiters.
                                if (SystemUtil.canHook() && libLoaded) {
                                    mQuinoxMultiDex.setNeedHookOpt("main");
                                }
                                mQuinoxMultiDex.installMultiDex(LauncherApplicationWrapper.class.getClassLoader());

                                mQuinoxMultiDex.onInstallFinished();
                                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                            }
                        }, "doInstallMultiDex").start();

                    }

                }
            } else {
                // Other processes install multidex synchronously on the attaching thread. A push
                // process asks for the hook optimisation only on first install, with the perf
                // library loaded and the main process (process name equal to the package) already
                // running. Other processes drop the thread priority to 1 during a first install
                // and restore it to 5 afterwards.
                if (isVMCapable()) {
                    Log.i("mytest", "no quinoxmultidex");
                } else {
                    MultiDex.sMainProcess = false; // install optimization
                    mQuinoxMultiDex = new QuinoxMultiDex(mLauncherApplication);
                    final boolean isFirst = mQuinoxMultiDex.isFirstInstall();
                    final boolean libLoaded = loadLib("perf");
                    PerformanceHelper.setLibPerfLoaded(libLoaded);
                    if (libLoaded) {
                        PerformanceHelper.init();
                    }
                    Log.i("mytest", "isFirst: " + isFirst);
                    if (mProcessInfo.isPushProcess()) {
                        if (isFirst && SystemUtil.canHook() && libLoaded) {
                            ActivityManager am = (ActivityManager) mLauncherApplication
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningAppProcessInfo> infos = am
                                    .getRunningAppProcesses();
                            if (infos != null) {
                                for (ActivityManager.RunningAppProcessInfo info : infos) {
                                    Log.i("othertest", "info.processName: " + info.processName);
                                    if (TextUtils.equals(info.processName, mPackageName)) {
                                        mQuinoxMultiDex.setNeedHookOpt("push");
                                        break;
                                    }
                                }
                            }
                        }
                        mQuinoxMultiDex.installMultiDex(null);
                    } else {
                        if (isFirst) { // 首次启动时将当前thread优先级降低
                            Thread t = Thread.currentThread();
                            t.setPriority(1);
                        }

                        mQuinoxMultiDex.installMultiDex(null);
                        if (isFirst) {
                            Thread t = Thread.currentThread();
                            t.setPriority(5);
                        }
                    }
                }
            }
            // init() captures the package-info object and the super resources; before it runs,
            // getResources returns the superclass resources directly.
            init();

            // preload misc services
            PrelaunchUtil.preloadMisc(mLauncherApplication, mProcessInfo);

            // Extra native library paths are added to this class's loader, with the loader logged
            // before and after.
            NativeLibHelper.addExtraNativeLib(context, this.getClassLoader());
            com.alipay.mobile.quinox.log.Log.e(TAG, "PathClassLoader, after addExtraNativeLib: " + getClassLoader());
            if (mProcessInfo.isMainProcess()) {
                TimingLogger.getPreLaunchLogger().addSplitSpecfic("setup_cube");
                SpiderLogger.startSection("pre_launch", "post_attach");
            }

            // Registers this object for privacy callbacks so onTermsOfUseAgreed can run
            // setupMonitor once consent is given.
            setupPermissionGate();

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("post_attach");
            SpiderLogger.startSection("pre_launch", "attach2create");

            if (isMainProcess()) {
                // NEED_PRELOAD is computed here for the main process and consumed in onCreate by
                // the async startup window and the preload handling.
                LauncherApplication.NEED_PRELOAD = PreloadPolicy.isNeedPreloadActivity(mLauncherApplication);
                AppState.setPreloadActivityLaunch(LauncherApplication.NEED_PRELOAD);
            }

        }
    }

    private void preReadSp(){

        // Opens a fixed list of preference files through this class's getSharedPreferences, so
        // each one is recorded and, with mContextLockOpt, served from the low-level path; nothing
        // is opened when preload is downgraded.
        if (LaunchStrategy.PRELOAD_DOWNGRADE){
            return;
        }
        getSharedPreferences("perf_preferences", Context.MODE_PRIVATE);
        getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
        getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
        getSharedPreferences("com.eg.android.AlipayGphone_config", Context.MODE_PRIVATE);
        getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE);
        getSharedPreferences("CubeStrategy", Context.MODE_PRIVATE);
        getSharedPreferences("locale", Context.MODE_PRIVATE);

        SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mLauncherApplication);
    }

    private String getProcessName() {
        // Asks the current ActivityThread for its process name by reflection; on any failure it
        // logs and returns null.
        String processName = null;
        try {
            Object activityThread = ReflectUtil.invokeMethod(
                    "android.app.ActivityThread", "currentActivityThread");
            processName = (String) ReflectUtil.invokeMethod(activityThread,
                    "getProcessName");
        } catch (Throwable e) {
            com.alipay.mobile.quinox.log.Log.e(TAG, "get process failed", e);
        }

        return processName;
    }

    @Override
    public boolean setupInstrumentation() {
        // Swaps ActivityThread.mInstrumentation for a QuinoxInstrumentation that wraps the
        // existing one. It returns false without change when the current one is already a
        // QuinoxInstrumentation and true when it installed a new wrapper; any reflection failure
        // becomes a RuntimeException.
        try {
            Object atObj = ReflectUtil.invokeMethod("android.app.ActivityThread",
                    "currentActivityThread");
            Instrumentation ins = (Instrumentation) ReflectUtil.getFieldValue(atObj,
                    "mInstrumentation");

            TraceLogger.i(TAG, "instrumentation=" + ins);

            if (ins instanceof QuinoxInstrumentation) {
                return false;
            }

            mQuinoxInstrumentation = new QuinoxInstrumentation(mLauncherApplication, ins);
            ReflectUtil.setFieldValue(atObj, "mInstrumentation", mQuinoxInstrumentation);
            return true;
        } catch (Throwable e) {
            throw new RuntimeException("Failed to  setupInstrumentation() ", e);
        }
    }

    @Override
    public void onCreate() {
        // Closes the attach2create section opened at the end of attachBaseContext.
        TimingLogger.getPreLaunchLogger().addSplitSpecfic("attach2create");
        SpiderLogger.startSection("pre_launch", "setup_monitor");

        // Only the main process can keep NEED_SYNC: it stays true when it was still true after
        // attach and framework_start_sync (default true) is set. For example, a main process that
        // started an async multidex install already has NEED_SYNC false and keeps it. Every other
        // process gets false.
        if (mProcessInfo.isMainProcess()) {
            boolean useSharedPreference = LauncherApplication.NEED_SYNC;
            if (useSharedPreference) {
                useSharedPreference = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(
                        mLauncherApplication)
                        .getBoolean("framework_start_sync", true);
                if (useSharedPreference) {
                    LauncherApplication.NEED_SYNC = true;
                } else {
                    LauncherApplication.NEED_SYNC = false;
                }
            }
        } else {
            LauncherApplication.NEED_SYNC = false;
        }
        Log.i("mytest", "LauncherApplication.NEED_SYNC: " + LauncherApplication.NEED_SYNC);
        com.alipay.mobile.quinox.log.Log.i(TAG, "LauncherApplication.NEED_SYNC=" + LauncherApplication.NEED_SYNC);

        // Processes other than main and lite first run the static onCreate(Context) of the class
        // named by the lifecycle meta-data key.
        if (!mProcessInfo.isMainProcess() && !mProcessInfo.isLiteProcess()) {
            onProcessCreate();
        }

        if (mProcessInfo.isIsolatedProcess()) {// isolated process
            Log.i("uc multi process", "is current process isolated");
        } else {
            if (!isVMCapable()) {
                setupBerserker();
                if (isBerserkerProcess()) {
                    return; // finish in setup
                }
            }

            // Boot flags are reset before startup, so getResources serves old resources until
            // internalPrepare sets them back.
            mBootFinish = false;
            LifecycleCallbackManager.isFrameworkFinished = false;

            // The client monitor is created only when no consent is required or consent was given;
            // otherwise onTermsOfUseAgreed creates it later.
            if (!PrivacyUtil.NEW_PRIVACY || PrivacyUtil.isUserAgreed(mLauncherApplication)) {
                setupMonitor();
            }

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("setup_monitor");
            SpiderLogger.startSection("pre_launch",
                    "fgbg_meta_so");

            if(!isBerserkerProcess())
                setupFgBgWatcher();

            // 对于sss进程，只需要下面这些即可
            if (mProcessInfo.isSSSProcess()) {
                com.alipay.mobile.quinox.log.Log.d(TAG, "detect :sss process, skip future functions in onCreate");
                return;
            }
            // The startup reason is prepared before processCreate and before the push branch below
            // reads it through MonitorLogger.getStartupReason.
            MonitorLogger.prepareStartupReason();



            // Meta-data must be read before the layout lookup below and before setupApplication
            // loads mAgentApplication.
            initFormMetaData();
            
            if (mProcessInfo.isMainProcess() && LauncherApplication.NEED_PRELOAD){
                // With bit 0x20 of the preload flag, the agent activity layout is resolved by name
                // as package:layout/name. getIdentifier returns 0 when nothing is found, so the
                // async startup window is only initialised for a real id.
                int flag = PreloadPolicy.getFlag(mLauncherApplication);
                if ((flag & 0x20) != 0){
                    int id = getResources().getIdentifier(mLauncherApplication.getPackageName() + ":layout/" + getAgentActivityLayout(), null, null);
                    if (id > 0) {
                        AsyncStartupWindow.init(mLauncherApplication, id);
                    }
                }
            }

            // STL libraries are loaded by one routine in the main process and another elsewhere;
            // internalPrepare later calls an additional STLLibUtil load.
            if (!mProcessInfo.isMainProcess()) {
                STLLibUtil.loadStlSosInOtherProcess(mLauncherApplication);
            } else {
                STLLibUtil.loadSTLSosInQuinoxProcess(mLauncherApplication);
            }

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("fgbg_meta_so");
            SpiderLogger.startSection("pre_launch", "pre_init_bundle");

            // begin crash history init
            CrashCenter.initCrashHistoryInfo(mLauncherApplication);

            // DexPatch初始化
            if (mIsDebug) {
                // Debug builds get a DexPatch load observer; setupPackages registers it with the
                // bundle manager under the same debug guard.
                mDexPatch = new DexPatchLoadObserver(mLauncherApplication);
            }

            // 热补丁
            mHotPatch = new HotPatchObserver(mLauncherApplication, mIsDebug);

            TraceLogger.i("monitor", String.format("Process Startup: processName=%s, packageName=%s",
                    mProcessInfo.getProcessName(), mPackageName));

            TimingLogger.getBootLogger().addSplit("pre_process_startup");
            SpiderLogger.startSection("time_startup_pre", "pre_record");

            // Non-main processes run the static run(Context) of the class named by the create
            // meta-data key; an empty or absent name is skipped.
            processCreate();

            // Processes other than main and lite stop here. A push process also initialises the
            // restart processor. On auto-start devices it starts the clean service unless that
            // service itself started the process; on other devices it tries to preload the main
            // process.
            if (!(mProcessInfo.isMainProcess()) && !mProcessInfo.isLiteProcess()) {
                if (mProcessInfo.isPushProcess()) {
                    AnomalousRestartProcessor.getInstance().init(mLauncherApplication, mProcessInfo.getProcessName());
                    if (PreloadConfigs.isAutoStartDevice(mLauncherApplication)) {
                        String restartCleanServiceName = "com.alipay.mobile.clean.CleanMasterResetService";
                        Map<String, String> startupReason = MonitorLogger.getStartupReason();
                        // A null startup reason also skips starting the clean service.
                        if (startupReason != null && !TextUtils.equals(startupReason.get("ComponentName"),
                                restartCleanServiceName)) {
                            try {
                                Intent restartIntent = new Intent();
                                restartIntent.setComponent(new ComponentName(mLauncherApplication.getPackageName(), restartCleanServiceName));
                                mLauncherApplication.startService(restartIntent);
                            } catch (Throwable t) {
                                TraceLogger.w(TAG, t);
                            }
                        }
                    } else {
                        PreloadManager.tryPreloadMain(mLauncherApplication, "self-auto-start");
                    }
                }
                if (LogUtil.isDebug()) {
                    LogUtil.w(TAG, "LauncherApplicationWrapper.onCreate() return."
                            + " The process name is: " + mProcessInfo.getProcessAlias());
                }
                return;
            }

            mBundleResourcesHelper = BundleResourcesHelper.getInstance();
            // Main and lite processes continue; chrome source directories are prepared before any
            // host resources are built.
            mBundleResourcesHelper.initChromeSourceDirs24(mLauncherApplication);


            AnomalousRestartProcessor.getInstance().init(mLauncherApplication, mProcessInfo.getProcessName());

            if (mProcessInfo.isMainProcess() || mProcessInfo.isLiteProcess()) {
                TraceLogger.i("monitor", "setupHotPatch when processName = mPackageName");
                long startTime = System.currentTimeMillis();
                // Hot patches are set up before setupPackages registers mHotPatch as a load
                // observer; cleanPatchAtLaunch carries a cleanPatches request that arrived before
                // mHotPatch existed.
                mHotPatch.setupHotPatch2(mProcessInfo.isMainProcess(), cleanPatchAtLaunch);
                Log.i("mytest", "setupHotPatch: " + (System.currentTimeMillis() - startTime));
            }

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("pre_init_bundle");
            SpiderLogger.startSection("pre_launch", "init_bundle");

            // setupPackages creates the bundle manager, the resources manager and the QuinoxAgent;
            // setupClassLoader, setupLocale and every host-resources call depend on it running
            // first.
            preInstall = setupPackages();

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("init_bundle");
            SpiderLogger.startSection("pre_launch", "post_create");

            TraceLogger.i(TAG, "preInstall=" + preInstall);
            Log.i("mytest", "preInstall: " + preInstall);

            // When bundles are not marked installed, the full check is enabled if requested, then
            // bundles are flushed, their state is reset and they are started.
            if (!preInstall) {
                if(mFullCheckBundles){
                    ((BundleManagerImpl) mBundleManager).enableFullCheck();
                }
                mBundleManager.flushBundles();
                ((BundleManagerImpl) mBundleManager).resetBundleState();
                mBundleManager.startBundles();
            }

            // Inserts the HostClassLoader as parent of this class's PathClassLoader, so classes
            // not yet loaded are looked up through it first from here on.
            setupClassLoader();

            // Host preload hooking only starts when multidex is installed and bundles were started
            // above.
            if (isInstallMultiDex && !preInstall) {
                mHotPatch.startHookHostPreLoad(mBundleManager.getBundleNames());
            }


            // LocaleHelper is loaded through mHostClassLoader's path loader, so this must follow
            // setupClassLoader.
            setupLocale();

            boolean preloadCookieManagerSwitch = false;
            try {
                // The CookieManager preload switch defaults to true only on API 23 in the main
                // process, and a failed preference read leaves it false. Independently, a launch
                // with bundles already installed preloads on API 21+ when SystemUtil asks for it.
                preloadCookieManagerSwitch = PreferenceManager
                        .getDefaultSharedPreferences(mLauncherApplication).getBoolean(
                                "quinox_preload_cookie_main",
                                Build.VERSION.SDK_INT == 23 && isMainProcess());
            } catch (Throwable ignore) {
            }
            if (preloadCookieManagerSwitch
                    || (preInstall && SystemUtil.shouldPreLoadCookieManager()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                try {
                    TraceLogger.i(TAG, "preload CookieManager, preloadCookieManagerSwitch:"
                            + preloadCookieManagerSwitch + " preInstall:" + preInstall );
                    CookieManager.getInstance();
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }
            }

            // Preload launch path: when this launch follows the preload procedure and no business
            // start has been seen, blacklisted components are disabled, NEED_SYNC is forced off
            // and the internal-prepare pending flag is paused. internalPreload then runs on its
            // own thread, and prepare is deferred until the first real business start. Otherwise
            // prepare runs at once.
            if (preHandlePreloadProcedure() && !mPreloadBizStarted.get()) {
                PerformanceHelper.initBizBlackList(mLauncherApplication);

                LauncherApplication.NEED_SYNC = false;

                StartupSafeguard.getInstance().pauseInternalPreparePending();

                // Original component states are captured here so the business-start callback can
                // restore them.
                final Map originStates = PerformanceHelper.disableBlackListComponentState(mLauncherApplication);


                // No preload task is created when bundles were already installed; prepare's
                // runnable then has nothing to wait for.
                mPreloadFuture = preInstall ? null : new FutureTask<Boolean>(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        long start = SystemClock.uptimeMillis();
                        TraceLogger.i(TAG, "preload started.");
                        try {
                            Process.setThreadPriority(-18);
                        } catch (Throwable tr) {
                            TraceLogger.w(TAG, tr);
                        }

                        internalPreload();

                        TraceLogger.i(TAG, "preload end, costTime: " + (SystemClock.uptimeMillis() - start) + "ms");
                        return true;
                    }
                });

                if (mPreloadFuture != null) {
                    Thread thread = new Thread(mPreloadFuture, "LauncherApplication.Init.Preload");
                    thread.start();
                }

                final Callback  bizStartCallback = new Callback<Object>() {

                    @Override
                    public void onCallback(Object obj) {
                        // The preload fodder activity's own creation is ignored so it cannot count
                        // as a business start.
                        if (obj instanceof String && TextUtils.equals(String.valueOf(obj), PreloadFodderActivity.class.getName())) {
                            com.alipay.mobile.quinox.log.Log.w(TAG, "ignore PreloadFodderActivity");
                            return;
                        }

                        // A fresh Throwable captures the caller's stack, which is matched against
                        // the preload blacklist; blacklisted callers do not count.
                        Throwable t = new Throwable();

                        if (PerformanceHelper.isInPreloadBlackList(t.getStackTrace())) {
                            com.alipay.mobile.quinox.log.Log.w(TAG, "ignore black list when onBizStart", t);
                            return;
                        }

                        // Three sources call this callback: the framework wait-init observer and
                        // the instrumentation and lifecycle first-activity hooks. compareAndSet
                        // lets only the first accepted call resume the pending flag, restore
                        // components and run prepare.
                        if (mPreloadBizStarted.compareAndSet(false, true)) {
                            StartupSafeguard.getInstance().resumeInternalPreparePending();
                            com.alipay.mobile.quinox.log.Log.w(TAG, "onBizStart, obj:" + obj, t);
                            PerformanceHelper.recoverBlackListComponentStateIfNeed(mLauncherApplication, originStates);

                            prepare(preInstall);
                        }
                    }
                };

                try {
                    Observer frameworkWaitInitObserver = new Observer() {
                                            @Override
                                            public void update(Observable observable, Object o) {
                                                // Passes null, so the fodder check is skipped and
                                                // only the stack blacklist applies.
                                                bizStartCallback.onCallback(null);
                                            }
                                        };

                    // The framework agent class is looked up by name; if it or addWaitInitObserver
                    // is missing, the failure is logged and only the activity-based triggers
                    // remain.
                    ReflectUtil.invokeMethod(
                            "com.alipay.mobile.framework.LauncherApplicationAgent", "addWaitInitObserver",
                            new Class[] { Observer.class }, new Object[] { frameworkWaitInitObserver });
                } catch (Throwable t) {
                    TraceLogger.w(TAG, t);
                }

                mQuinoxInstrumentation.setFirstActivityCreatedCallback(bizStartCallback);

                ActivityLifecycleCallback.addFirstActivityCreatedCallback(bizStartCallback);

            } else {
                prepare(preInstall);
            }

            // Full StrictMode detection applies only in debug; the file-URI policy change inside
            // applies to every build.
            setUpStrictMode(mIsDebug);

            if (mIsDebug) {
                setupLeakCanary();
            }

            // for ActivtyLifecycleCallback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The lifecycle recorder is registered on API 14+ for the main and lite processes
                // that reach this point, and activity display recording starts only in the main
                // process.
                mLauncherApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallback());
                if (mProcessInfo.isMainProcess()) {
                    ActivityLifecycleCallback.startRecordActivityDisplay();
                }
            }

            if (mProcessInfo.isLiteProcess() && !preInstall) {
                // A lite process that started bundles builds host resources eagerly here.
                mResourcesManager.getHostResources();
            }

            TraceLogger.d(TAG, "startup : LauncherApplicationWrapper.onCreate() end. mIsDebug=" + mIsDebug);

            TimingLogger.getPreLaunchLogger().addSplitSpecfic("post_create");
            SpiderLogger.startSection("pre_launch", "create2create");
        }
    }

    private boolean preHandlePreloadProcedure() {

        // When NEED_PRELOAD is set, the business start is marked at once and the preload activity
        // setup runs; onCreate then skips the deferred path and calls prepare directly.
        if (LauncherApplication.NEED_PRELOAD) {
            try {
                mPreloadBizStarted.set(true);
                internalPreloadActivity();
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }

        // Bit 0x400 may restart the process through an instrumentation, and bit 0x100 is handled
        // by keepFgServiceIfWeCan. Bit 0x200 disables the preload procedure: for a preload launch
        // with 0x200 set, this returns false and marks business started.
        int flag = PreloadPolicy.getFlag(mLauncherApplication);

        restartProcessWithInstrumentationIfNeed(flag);

        keepFgServiceIfWeCan(flag);

        boolean isPreloadProcedure = SystemUtil.isPreloadLaunch();

        if ((flag & 0x200) != 0) {
            isPreloadProcedure = false;
            mPreloadBizStarted.set(true);
        }

        return isPreloadProcedure;
    }

    private void restartProcessWithInstrumentationIfNeed(int flag) {
        // Only the main process with bit 0x400 acts. Without a PreloadInstrumentation instance, it
        // starts one with arguments describing the original start. With one, it restarts the
        // original component and, if a push process existed at that time, starts push forcibly.
        if (isMainProcess() &&
                (flag & 0x400) != 0) {
            try {
                PreloadInstrumentation instrumentation = PreloadInstrumentation.getInstance();
                if (instrumentation == null) {
                    ActivityManager activityManager = (ActivityManager) mLauncherApplication
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    boolean pushExist = false;
                    if (activityManager != null) {
                        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
                        // The push-process scan runs only when more than one process is listed,
                        // and it matches names ending in :push.
                        if (runningAppProcessInfos != null && runningAppProcessInfos.size() > 1) {
                            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
                                if (info.processName.endsWith(":push")) {
                                    pushExist = true;
                                    break;
                                }
                            }
                        }
                    }

                    Bundle args = new Bundle();
                    args.putString("preload_origin_preload_by", SystemUtil.getCommonPreloadBy());
                    args.putBoolean("preload_origin_push_exist", pushExist);

                    Class<? extends Object> serviceClass = Service.class;
                    String originComponent = (String)LoggerFactory.getProcessInfo().getStartupReason().get("ComponentName");
                    // Only a Service startup component is handed over. A null or unloadable
                    // component name throws inside Class.forName and ends in the catch below.
                    if (serviceClass.isAssignableFrom(Class.forName(originComponent))) {
                        args.putString("preload_origin_component",
                                originComponent);
                        String originAction = (String)LoggerFactory.getProcessInfo().getStartupReason().get("ActionName");
                        if (!TextUtils.isEmpty(originAction)) {
                            args.putString("preload_origin_action",
                                    originAction);
                        }
                        TraceLogger.i(TAG, "start PreloadInstrumentation, originComponent:"
                                + originComponent
                                + " originAction:" + originAction
                                + " isPushExist:" + pushExist);
                        mLauncherApplication.startInstrumentation(new ComponentName(
                                mLauncherApplication,
                                PreloadInstrumentation.class), null, args);
                    } else {
                            TraceLogger.i(TAG, "do not support " + originComponent +
                                    " to start PreloadInstrumentation.");
                    }
                } else {
                    instrumentation.restartComponent(mLauncherApplication.getBaseContext());
                    if (instrumentation.isOriginPushExist()) {
                        startPushWhenPreloadAndWeCan(true);
                    }
                }

            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }
    }

    @Override
    public boolean isMainProcess() {
        // Before ProcessInfo exists, every caller is treated as the main process.
        return mProcessInfo == null ? true : mProcessInfo.isMainProcess();
    }

    private void initFormMetaData() {
        STLLibUtil.sEnableGnustl = MetaDataUtil.getBoolean(mLauncherApplication, KEY_ENABLE_GNUSTL, false);
        STLLibUtil.sEnableStlport = MetaDataUtil.getBoolean(mLauncherApplication, KEY_ENABLE_STLPORT, false);
        mAgentApplication = MetaDataUtil.getString(mLauncherApplication, KEY_AGENT_APPLICATION, DEFAULT_AGENT_APPLICATION);
        mAgentActivity = MetaDataUtil.getString(mLauncherApplication, KEY_AGENT_ACTIVITY, DEFAULT_AGENT_ACTIVITY);
        // The default-preference value "yes" forces the layout name activity_start_logo_new; any
        // other value uses the meta-data layout, which may be null.
        String text = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mLauncherApplication).getString("use_new_welcome_layout", "no");
        if ("yes".equals(text)) {
            mAgentActivityLayout = "activity_start_logo_new";
            StartupParam.getInstance().setIsUseNewActivityLayout(true);
        } else {
            mAgentActivityLayout = MetaDataUtil.getString(mLauncherApplication, KEY_AGENT_ACTIVITY_LAYOUT, null);
            StartupParam.getInstance().setIsUseNewActivityLayout(false);
        }

        TraceLogger.w(TAG, "STLLibUtil.sEnableGnustl=" + STLLibUtil.sEnableGnustl + ", STLLibUtil.sEnableStlport=" +
                STLLibUtil.sEnableStlport + ", mAgentApplication=" + mAgentApplication + ", mAgentActivity=" +
                mAgentActivity + ", mAgentActivityLayout=" + mAgentActivityLayout);

    }

    @Override
    public Handler getMainHandler() {
        return mMainHandler;
    }

    private void prepare(final boolean preInstall) {

        // internalPrepare runs on a fresh max-priority HandlerThread registered with
        // StartupSafeguard; the thread quits itself after the work.
        HandlerThread thread = new HandlerThread("LauncherApplication.Init");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        Handler handler = new Handler(thread.getLooper());
        StartupSafeguard.getInstance().setInternalPrepareThread(thread);

        // custom delay if necessary
        long delay = 0;

        // Delay choice, with later rules winning: 3000 ms after a startup crash, 5000 ms for a
        // dynamic-release launch, 0 for a preload launch. For example, a crash followed by a
        // dynamic-release launch waits 5000 ms, while a preload launch never waits.
        if (CrashCenter.isLastProcessStartupCrash()) {
            delay = 3000;
            TraceLogger.i(TAG, "internalPrepare delay 3s for last startupCrash");
        }

        if (SystemUtil.isDynamicReleaseLaunch()) {
            TraceLogger.i(TAG, "internalPrepare delay 5s for launch from DynamicRelease");
            delay = 5000;
        }

        if (SystemUtil.isPreloadLaunch()) {
            delay = 0;
        } else if (mProcessInfo.isMainProcess()) {
            PerformanceHelper.recoverBlackListComponentStateIfNeed(mLauncherApplication, null);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Waits for internalPreload, including its setupApplication(true) call, to finish
                // before internalPrepare starts; a failed preload is only logged.
                if (mPreloadFuture != null) {
                    try {
                        mPreloadFuture.get();
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, e);
                    }
                }

                TraceLogger.i(TAG, "internalPrepare started.");

                try {
                    // The pending flag is cleared in finally, so it is cleared even when
                    // internalPrepare throws.
                    internalPrepare(preInstall);
                } finally {
                    StartupSafeguard.getInstance().setInternalPreparePending(false);
                }
                try {
                    // quitSafely exists from API 18; older releases use quit.
                    if (Build.VERSION.SDK_INT >= 18) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }

            }
        }, delay);
    }

    @Override
    public void retryHookDvm() {

        Log.i("mytest", "retryHookDvm");

        // Runs only while the retry flag is set; hookDvmMain clears it, so repeated calls hook at
        // most once.
        if (mCanRetryHookDvm.get()) {
            hookDvmMain();
        }
    }

    /**
     * lite: 轻量
     */
    private boolean hookDvmLite() {

        // Lite hooking happens only when SystemUtil allows it. The conservative-lite flag is set
        // before the hook and removed by stopHookDvmLite; if it is already set when hooking
        // starts, the hook is skipped and recorded as FUSE. Returns true only when startHookVerify
        // ran.
        synchronized (mHookDvmProcessing) {

            mCanRetryHookDvm.set(false);

            if (SystemUtil.canHookLite()) {

                try {

                    final int apiLevel = Build.VERSION.SDK_INT;

                    if (StartupSafeguard.getInstance().isConservativeStartupLite()) {
                        mVerifyClassResult = HookResult.FUSE; // 全局熔断
                        return false;
                    } else {
                        StartupSafeguard.getInstance().setConservativeStartupLite();
                    }

                    mHookDvmProcessing.set(true);

                    mVerifyClassReturnCode = PerformanceHelper.startHookVerify(apiLevel);
                    mVerifyClassResult = HookResult.SUCCEED;
                    TraceLogger.i(TAG, "hookdvm finish, result:" + mVerifyClassReturnCode);
                    return true;

                } catch (Throwable tr) {
                    TraceLogger.i(TAG, "hookdvm error", tr);
                }
            }
            return false;
        }
    }

    private boolean hookDvmMain() {
    	
    	TraceLogger.d("mytest","hookDvmMain");

        // There are two paths under the hook monitor. With canHook, verification and GC suspension
        // both start unconditionally. Otherwise, with canHookArt, each is gated by a
        // default-preference flag (default false) and an API range. Either path gives up with FUSE
        // when conservative startup is already set.
        synchronized (mHookDvmProcessing) {

            mCanRetryHookDvm.set(false);

            final int apiLevel = Build.VERSION.SDK_INT;
            if (SystemUtil.canHook()) {
                TraceLogger.i(TAG, "need hookdvm");

                try {

                    if (StartupSafeguard.getInstance().isConverativeStartup()) {
                        mVerifyClassResult = HookResult.FUSE; // 全局熔断
                        mSuspendGcResult = HookResult.FUSE;
                        TraceLogger.i(TAG, "ConservativeStartup: disable suspend gc and verify class");
                        return false;
                    }

                    TraceLogger.i(TAG, "hookdvm did");

                    mHookDvmProcessing.set(true);

                    CpuBoostHelper.getInstance().initAndStart(mLauncherApplication);

                    mVerifyClassReturnCode = PerformanceHelper.startHookVerify(apiLevel);
                    mVerifyClassResult = HookResult.SUCCEED;

                    mSuspendGcReturnCode = PerformanceHelper.pauseGc();
                    mSuspendGcResult = HookResult.SUCCEED;

                    final String s = "hookdvm finish, verifyClass: " + mVerifyClassResult +
                            ", code: " + mVerifyClassReturnCode +
                            ", suspendGc: " + mSuspendGcResult +
                            ", code: " + mSuspendGcReturnCode;
                    // A negative native return code marks failure and is logged as an error.
                    if (mVerifyClassReturnCode < 0 || mSuspendGcReturnCode < 0) {
                        TraceLogger.e(TAG, s);
                    } else {
                        TraceLogger.i(TAG, s);
                    }

                    return true;
                } catch (Throwable tr) {
                    TraceLogger.i(TAG, "hookdvm error", tr);
                }
            } else if (SystemUtil.canHookArt()) {
                try {

                    TraceLogger.i(TAG, "need hookart");

                    if (StartupSafeguard.getInstance().isConverativeStartup()) {
                        mSuspendGcResult = HookResult.FUSE;
                        mVerifyClassResult = HookResult.FUSE;
                        TraceLogger.i(TAG, "ConservativeStartup: disable suspend gc and verify class");
                        return false;
                    }

                    TraceLogger.i(TAG, "force hookdvm");

                    // When needHookArtCl is false nothing is hooked, the result fields keep their
                    // previous values, and true is returned.
                    if (PerformanceHelper.needHookArtCl(mLauncherApplication)) {
                        SharedPreferences sharedPref = SharedPreferenceUtil.getInstance()
                                .getDefaultSharedPreference(mLauncherApplication);
                        boolean enableVerifyClass = sharedPref.getBoolean("enable_verify_class", false);
                        boolean enableSuspendGc = sharedPref.getBoolean("enable_suspend_gc", false);

                        TraceLogger.i(TAG, "verifyClassFlag: " + enableVerifyClass
                                + ", suspendGcFlag: " + enableSuspendGc);

                        mHookDvmProcessing.set(true);

                        // Conservative startup is set before hooking and removed in stopHookDvm;
                        // if it is still set on a later attempt, hooking is skipped as FUSE.
                        StartupSafeguard.getInstance().setConservativeStartup();

                        CpuBoostHelper.getInstance().initAndStart(mLauncherApplication);

                        // Verification is hooked only on API 21 to 26 and GC suspension only on
                        // API 21 to 27. With both flags on at API 27, verifyClass becomes
                        // UNSUPPORTED_API_LEVEL (3) and suspendGc becomes SUCCEED (1).
                        if (enableVerifyClass) {
                            if (apiLevel >= Build.VERSION_CODES.LOLLIPOP &&
                                    apiLevel <= Build.VERSION_CODES.O) {
                                mVerifyClassReturnCode = PerformanceHelper.startHookVerify(apiLevel);
                                mVerifyClassResult = HookResult.SUCCEED;
                            } else {
                                mVerifyClassResult = HookResult.UNSUPPORTED_API_LEVEL;
                            }
                        } else {
                            mVerifyClassResult = HookResult.DISABLED_BY_FLAG;
                        }

                        if (enableSuspendGc) {
                            if (apiLevel >= Build.VERSION_CODES.LOLLIPOP
                                    && apiLevel <= Build.VERSION_CODES.O_MR1) {
                                mSuspendGcReturnCode = PerformanceHelper.pauseGcLollipop(apiLevel);
                                mSuspendGcResult = HookResult.SUCCEED;
                            } else {
                                mSuspendGcResult = HookResult.UNSUPPORTED_API_LEVEL;
                            }
                        } else {
                            mSuspendGcResult = HookResult.DISABLED_BY_FLAG;
                        }

                        final String s = "hookArt finish, verifyClass: " + mVerifyClassResult +
                                ", code: " + mVerifyClassReturnCode +
                                ", suspendGc: " + mSuspendGcResult +
                                ", code: " + mSuspendGcReturnCode;
                        if (mVerifyClassReturnCode < 0 || mSuspendGcReturnCode < 0) {
                            TraceLogger.e(TAG, s);
                        } else {
                            TraceLogger.i(TAG, s);
                        }
                    } else {
                        TraceLogger.w(TAG, "needHookArtCl: false");
                    }
                    return true;
                } catch (Throwable tr) {
                    TraceLogger.i(TAG, "hookart error", tr);
                }
            }
            return false;
        }
    }

    /**
     * lite: 轻量
     */
    private void stopHookDvmLite() {
        // Only clears the conservative-lite flag and the active mark; lite hooking never suspends
        // GC, so there is nothing to resume.
        synchronized (mHookDvmProcessing) {

            if (mHookDvmProcessing.get()) {
                try {
                    StartupSafeguard.getInstance().removeConservativeStartupLite();
                } catch (Throwable tr) {
                    TraceLogger.i(TAG, "stopHookDvm error", tr);
                }

                mHookDvmProcessing.set(false);

                TraceLogger.i(TAG, "hookdvm remove");
            }
        }
    }

    @Override
    public void stopHookDvm(boolean needGc) {
        TraceLogger.d(TAG, "stopHookDvm: " + mHookDvmProcessing.get()
                + ", forceGc: " + needGc
                + ", suspendGc: " + mSuspendGcResult
                + ", return code: " + mSuspendGcReturnCode
                + ", verifyClass: " + mVerifyClassResult
                + ", return code: " + mVerifyClassReturnCode
        );

        // Lite processes only drop their conservative flag; the GC and preference safeguard
        // handling below applies to other processes.
        if (mProcessInfo.isLiteProcess()) {
            stopHookDvmLite();
            return;
        }

        // Pairs with safeguardEnter in attachBaseContext and runs even when no hook is active.
        SharedPreferenceWrapper.safeguardExit();

        synchronized (mHookDvmProcessing) {
            if (mHookDvmProcessing.get()) {
                try {
                    StartupSafeguard.getInstance().removeConservativeStartup();
                    final int apiLevel = Build.VERSION.SDK_INT;

                    // 无论verifyClass有无fail，都要resume
                    if (mSuspendGcResult == HookResult.SUCCEED) {
                        // GC is resumed only if suspension succeeded, using the Lollipop variant
                        // from API 21; verification hooks are not undone here.
                        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                            PerformanceHelper.resumeGcLollipop(apiLevel);
                        } else {
                            PerformanceHelper.resumeGc();
                        }
                    }

                    // needGc requests one System.gc() after resuming.
                    if (needGc) {
                        System.gc();
                    }
                } catch (Throwable tr) {
                    TraceLogger.i(TAG, "stopHookDvm error", tr);
                }

                mHookDvmProcessing.set(false);

                TraceLogger.i(TAG, "hookdvm remove");
            }
        }
    }

    private void internalPreload() {
        // Runs on the preload thread. It waits for an async multidex install, then acts on preload
        // flag bits (1 resources, 2 host class loader background tasks, 4 agent preload), and
        // finally starts push unless bit 8 is set.
        if (!isInstallMultiDex && mQuinoxMultiDex != null) {
            mQuinoxMultiDex.awaitInstall();
        }

        // preload framework resource
        int flag = PreloadPolicy.getFlag(mLauncherApplication);
        Log.i("mytest", "preloadFlag: " + flag);
        if ((flag & 1) != 0) {
            preloadResource();
        }

        // 构造classloader
        if ((flag & 2) != 0) {
            mHostClassLoader.startBackgroundTasks();
        }

        // 通知application预加载
        if ((flag & 4) != 0) {
            setupApplication(true);
        }
        
        startPushWhenPreloadAndWeCan(false);

    }

    private void internalPreloadActivity() {

        // Blocks the framework pipeline while the activity is preloaded, and starts push unless
        // bit 8 is set.
        beforePreloadActivity();

        startPushWhenPreloadAndWeCan(false);

        // Unless bit 0x40 is set, the main thread pre-inflates views under the launcher activity's
        // theme and preloads startup drawables into the host BundleResources.
        if ((PreloadPolicy.getFlag(mLauncherApplication) & 0x40) == 0) {
            // preload drawable
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    BundleResources bundleResources = (BundleResources) mResourcesManager.getHostResources();
                    int themeResource = getLauncherActivityThemeResources();
                    if (themeResource != 0) {
                        // Local Activity subclass that returns the host bundle resources and sends
                        // every system-service request except the layout inflater to the
                        // application.
                        class PreloadEmptyActivity extends Activity {
                            @Override
                            public Resources getResources() {
                                return bundleResources;
                            }

                            public void attachCxt(Context context) {
                                attachBaseContext(context);
                            }

                            @Override
                            public Object getSystemService(@NonNull final String name) {//防止泄露，比如LocationManager
                                if (TextUtils.equals(name, Context.LAYOUT_INFLATER_SERVICE)) {
                                    return super.getSystemService(name);
                                }
                                else {
                                    return mLauncherApplication.getSystemService(name);
                                }
                            }
                        }
                        // Theme wrapper that applies the launcher theme while reading from the
                        // host bundle resources; it is the context for the pre-inflated view
                        // cache.
                        Context contextThemeWrapper = new ContextThemeWrapper(mLauncherApplication, themeResource) {
                            @Override
                            public Resources getResources() {
                                return bundleResources;
                            }
                        };
                        PreloadEmptyActivity activity = new PreloadEmptyActivity();
                        activity.attachCxt(contextThemeWrapper);
                        PreInflateViewCache.init(contextThemeWrapper, activity, bundleResources);
                    }

                    bundleResources.preloadDrawables(StartupResConstant.STARTUP_DRAWABLES);
                }
            });
        }

        // Ends the preload on the first new activity that is not a PreloadableActivity and then
        // removes itself. The lifecycle callback below does the same, and endPreloadActivity's
        // compareAndSet makes the second call a no-op.
        Callback<Activity> bizEnterCallback = new Callback<Activity>() {
            @Override
            public void onCallback(Activity activity) {
                if (!(activity instanceof PreloadableActivity)) {
                    endPreloadActivity();
                    mQuinoxInstrumentation.removeNewActivityCallback(this);
                }
            }
        };

        mQuinoxInstrumentation.addNewActivityCallback(bizEnterCallback);

        mLauncherApplication.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!(activity instanceof PreloadableActivity)) {
                    endPreloadActivity();
                    mLauncherApplication.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });

    }

    private void keepFgServiceIfWeCan(int flag) {

        // With bit 0x100 on API 21 to 23, a named service is bound through superBindService,
        // bypassing this wrapper's own bindService interception; on API 24+, ExcaliburService is
        // started in the foreground. Without the bit, API 26+ only deletes ExcaliburService's
        // channel.
        if ((flag & 0x100) != 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                try {
                    ComponentName component = new ComponentName(mLauncherApplication.getPackageName(), "com.alipay.android.launcher.service.WonderfulService");
                    Intent bindIntent = new Intent();
                    bindIntent.setComponent(component);
                    final ServiceConnection serviceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {

                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    };
                    mLauncherApplication.superBindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent excaliburService = new Intent(mLauncherApplication, ExcaliburService.class);
                ExcaliburService.startAsFgOrStop(mLauncherApplication.getBaseContext(), true, excaliburService);
            }
        } else { // cleanup
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ExcaliburService.deleteChannel();
            }
        }
    }

    private void startPushWhenPreloadAndWeCan(boolean forceStart) {
        // Starts push only when forced or when bit 8 is clear. The intent's action is preload_
        // plus the preload-by value. The intent is started and then bound; if the start throws, it
        // is still bound, and the empty connection keeps the binding alive.
        if (forceStart ||
                (PreloadPolicy.getFlag(mLauncherApplication) & 8) == 0) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mLauncherApplication.getPackageName(),
                    "com.alipay.pushsdk.push.NotificationService"));
            intent.setAction("preload_" + SystemUtil.getCommonPreloadBy());
            Context context = mLauncherApplication.getBaseContext();

            try {
                context.startService(intent);
                try {
                    context.bindService(intent, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {

                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    }, Context.BIND_AUTO_CREATE);
                } catch (Throwable tr) {
                    TraceLogger.e(TAG, tr);
                }
            } catch (Throwable tr) {
                TraceLogger.w(TAG, tr);
                try {
                    context.bindService(intent, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {

                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    }, Context.BIND_AUTO_CREATE);
                } catch (Throwable tr1) {
                    TraceLogger.e(TAG, tr1);
                }
            }
        }
    }

    private int getLauncherActivityThemeResources() {
        // Resolves the package's launch intent to its activity and returns that activity's theme
        // id. It returns 0 when there is no package manager, launch intent or resolved activity,
        // or on any error, and callers treat 0 as no theme.
        PackageManager packageManager = mLauncherApplication.getPackageManager();
        int themeResource = 0;
        if (packageManager != null) {
            try {
                Intent mainIntent = packageManager.getLaunchIntentForPackage(mLauncherApplication.getPackageName());
                if (mainIntent != null) {
                    ResolveInfo info = packageManager.resolveActivity(mainIntent, 0);
                    if (info != null && info.activityInfo != null) {
                        themeResource = info.activityInfo.getThemeResource();
                    }
                }
            } catch (Throwable t) {
                TraceLogger.w(TAG, t);
            }
        }
        return themeResource;
    }

    /**
     * True from beforePreloadActivity until endPreloadActivity. compareAndSet makes each
     * transition happen once, and interceptWhenPreload treats true like a business start that has
     * not yet happened.
     */
    private AtomicBoolean mPreloadingActivity = new AtomicBoolean(false);

    private void beforePreloadActivity() {
        try {
            // AppState and the framework pipeline block are set only on the false-to-true
            // transition.
            if (mPreloadingActivity.compareAndSet(false, true)) {
                AppState.setPreloadingActivity(true);
                ReflectUtil.invokeMethod("com.alipay.mobile.framework.pipeline.BlockablePipelineInvoker", "setBlockPipeline",
                        new Class[]{boolean.class}, new Object[]{true});

            }
        } catch (Exception e) {
            com.alipay.mobile.quinox.log.Log.w(TAG, e);
        }
    }

    public void endPreloadActivity() {
        try {
            // On the true-to-false transition the pipeline is unblocked; pre-inflated views and
            // preloaded drawables stay in place for 8000 ms before the main handler frees them.
            if (mPreloadingActivity.compareAndSet(true, false)) {
                AppState.setPreloadingActivity(false);
                ReflectUtil.invokeMethod("com.alipay.mobile.framework.pipeline.BlockablePipelineInvoker", "setBlockPipeline",
                        new Class[]{boolean.class}, new Object[]{false});
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PreInflateViewCache.clearCache();
                            BundleResources hostResources = (BundleResources) mResourcesManager.getHostResources();
                            hostResources.clearPreloadedDrawables();
                        } catch (Throwable t) {
                            TraceLogger.w(TAG, t);
                        }
                    }
                }, 8000); // wait 8s
            }
        } catch (Exception e) {
            com.alipay.mobile.quinox.log.Log.w(TAG, e);
        }
    }

    @Override
    public Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Returns a preload-aware wrapper for the caller to register in place of the callback;
        // null comes back unchanged.
        if (callbacks != null) {
            callbacks = PreloadActivityLifeCallbackWrapper.newWrapper(callbacks);
        }
        return callbacks;
    }

    @Override
    public Application.ActivityLifecycleCallbacks unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Returns the wrapper made at registration so the caller removes the object that was
        // actually registered; when none is found, the original callback is returned.
        if (callbacks != null) { // try find PreloadActivityLifeCallbackWrapper
            Application.ActivityLifecycleCallbacks wrapper = PreloadActivityLifeCallbackWrapper.findAndRemoveWrapper(callbacks);
            if (wrapper != null) {
                return wrapper;
            }
        }
        return callbacks;
    }

    /**
     * Preload task started in onCreate's preload path; it stays null when no preload runs or when
     * bundles were already installed.
     */
    private FutureTask<Boolean> mPreloadFuture;

    private void internalPrepare(boolean preInstall) {

        // Runs on the prepare thread; the main process runs anomaly detection first.
        if (mProcessInfo.isMainProcess()) {
            StartupSafeguard.getInstance().runAnomalyDetection();
        }

        Log.i("mytest", "internalPrepare step 1");
        TimingLogger.getBootLogger().addSplit("internal_prepare_start");
        SpiderLogger.start("time_startup_sub");
        SpiderLogger.startSection("time_startup_sub", "pre_setupApplication");

        // Blocks until an async multidex install started in attachBaseContext has finished.
        if (!isInstallMultiDex && mQuinoxMultiDex != null) {
            mQuinoxMultiDex.awaitInstall(); // waitMultiDex
        }

        try {
            Process.setThreadPriority(-18);
        } catch (Throwable tr) {
            // ignore error
        }

        Log.i("mytest", "internalPrepare step 2");

        // Lite processes ask StartupSafeguard to optimise boot-finish speed.
        if (mProcessInfo.isLiteProcess()) {
            StartupSafeguard.mShouldOptimizeBootFinishSpeed = true;
        }

        // When bundles were already installed at onCreate, the manager is reset here before
        // delayed bundle updates run against the plugins directory.
        if (preInstall) {
            mBundleManager.reset();
        }

        DelayUpdateBundles delayUpdateBundles = new DelayUpdateBundles();
        delayUpdateBundles.runDelayUpdate(mLauncherApplication, mBundleManager,
                mLauncherApplication.getDir("plugins", Context.MODE_PRIVATE), preInstall);

        Log.i("mytest", "internalPrepare step 3");

        // The host class loader's background tasks start here only outside lite processes.
        if (!mProcessInfo.isLiteProcess()) {
            mHostClassLoader.startBackgroundTasks();
        }

        Log.i("mytest", "internalPrepare step 4");
        STLLibUtil.loadSTLSosInQuinoxProcessAgain(mLauncherApplication);

        Log.i("mytest", "internalPrepare step 5");

        preloadResource();

        if (mIsDebug) {
            mBundleManager.getBundleNames();
        }

        Log.i("mytest", "internalPrepare step 6");

        mHotPatch.startHookHost(mBundleManager.getBundleNames());

        Log.i("mytest", "internalPrepare step 7");

        // The hoks library is loaded only when AssetManager.isUpToDate is native in this runtime;
        // otherwise, or on failure, it is skipped with a log entry.
        try {
            Method method = ReflectUtil.getMethod(AssetManager.class, "isUpToDate");
            if (Modifier.isNative(method.getModifiers())) {
                loadLib("hoks");
            } else {
                TraceLogger.i(TAG, "AssetManager.isUpToDate() is not native, abort load(hoks)");
            }
        } catch (Throwable tr) {
            TraceLogger.w(TAG, "loadLib(hoks) failed!", tr);
        }

        Log.i("mytest", "internalPrepare step 8");

        // The agent's preInit and init run here; afterwards boot is marked finished, which lets
        // getResources build host resources on demand.
        setupApplication(false);

        SpiderLogger.startSection("time_startup_sub", "postLoad");

        Log.i("mytest", "internalPrepare step 9");

        mBootFinish = true;
        LifecycleCallbackManager.isFrameworkFinished = true;

        // Startup cost in ms since process start. In non-debug builds, a cost above 1500 can force
        // low-end mode, but only if quinox_force_low_end_device is true and the launch is a UI
        // entry. For example, a start at 10000 with now at 12000 gives 2000.
        long startupCost = SystemClock.elapsedRealtime() - mCurrentProcessStartupTime;
        Log.i("mytest", "bootfinish " + startupCost);

        delayUpdateBundles.processFrameworkUpdate();

        if (!mIsDebug) {
            if (startupCost > 1500) {
                try {
                    if (SharedPreferenceUtil.getInstance().getDefaultSharedPreference(mLauncherApplication)
                            .getBoolean("quinox_force_low_end_device", false)
                            && SystemUtil.isUIEntryLaunch(mLauncherApplication)) {
                        ReflectUtil.invokeMethod("com.alipay.mobile.common.logging.util.LowEndDeviceUtil",
                                "setForceLowEndDevice", new Class[]{boolean.class}, new Object[]{true});
                    }
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }
            }
        }

        // On the NEED_SYNC path only postLoad runs here, and loadServices, restoreState and
        // postInit are left to postInit() on a new thread; otherwise all of them run inline on
        // this thread. A lite process returns right after its agent calls on both paths.
        if (LauncherApplication.NEED_SYNC) {
            try {
                ReflectUtil.invokeMethod(mTarget, "postLoad");
            } catch (Throwable ex) {
                TraceLogger.w(TAG, ex);
                // A postLoad failure is rethrown and ends internalPrepare; prepare's finally still
                // clears the pending flag.
                throw new RuntimeException(ex);
            }

            if (mProcessInfo.isLiteProcess()) {
                return;
            }

            TimingLogger.getBootLogger().addSplit("postLoad");
            SpiderLogger.end("time_startup_sub");

            // setChanged must precede notifyObservers or no observer is called; InitObserver makes
            // it public for this call.
            mObservable.setChanged();
            mObservable.notifyObservers();

            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

            UpgradeHelper upgrade = UpgradeHelper.getInstance(mLauncherApplication);
            // Bundle configs are rewritten after an upgrade, downgrade or new install, after a
            // pre-installed launch, or when a full check was requested; the full-check key is then
            // removed so it applies once.
            if (UpgradeHelper.UpgradeEnum.NONE != upgrade.getUpgrade() || preInstall
                    || this.mFullCheckBundles) {
                try {
                    mBundleManager.setupBundles(true, mBundleManager.getBundleMap().values(), false);
                } catch (Exception e) {
                    MonitorLogger.exception("writeCfg-internalPrepare", e, null);
                }
                if(this.mFullCheckBundles){
                    SharedPreferenceUtil.getInstance().getSharedPreferences(mLauncherApplication, "framework_safeguard_preferences",
                            Context.MODE_PRIVATE).edit().remove("key_check_md5_for_bundles")
                            .commit();
                    TraceLogger.i(TAG, "remove mFullCheckBundles in sp");
                }
            }

            // removeBundles(null) runs on both paths after the optional setupBundles.
            mBundleManager.removeBundles((com.alipay.mobile.quinox.bundle.Bundle[]) null);

            StartupSafeguard.getInstance().setInternalPreparePending(false);

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the main UI has already launched, postInit is delayed 3000 ms on the
                    // async executor; otherwise it runs right away on the main thread, which then
                    // starts its own worker.
                    if (StartupSafeguard.getInstance().getMainUILaunched()){
                        AsyncTaskExecutor executor = AsyncTaskExecutor.getInstance();
                        executor.scheduleTimer(new Runnable() {
                            @Override
                            public void run() {
                                postInit();
                            }
                        }, "", 3000);
                    } else{
                        postInit();
                    }
                }
            });

        } else {

            try {
                ReflectUtil.invokeMethod(mTarget, "postLoad");
            } catch (Throwable ex) {
                TraceLogger.w(TAG, ex);
                throw new RuntimeException(ex);
            }

            TimingLogger.getBootLogger().addSplit("postLoad");

            SpiderLogger.startSection("time_startup_sub", "loadServices");

            try {
                ReflectUtil.invokeMethod(mTarget, "loadServices");
            } catch (Throwable ex) {
                TraceLogger.w(TAG, ex);
                throw new RuntimeException(ex);
            }

            if (mProcessInfo.isLiteProcess()) {
                return;
            }

            // restoreState is told to notify only when someone is listening on mObservable.
            launcherApplicationAgentRestoreState(mObservable.countObservers() > 0 ? true : false);

            TimingLogger.getBootLogger().addSplit("load_services");

            SpiderLogger.end("time_startup_sub");

            mObservable.setChanged();
            mObservable.notifyObservers();

            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

            UpgradeHelper upgrade = UpgradeHelper.getInstance(mLauncherApplication);
            if (UpgradeHelper.UpgradeEnum.NONE != upgrade.getUpgrade() || preInstall
                    || this.mFullCheckBundles) {
                try {
                    mBundleManager.setupBundles(true, mBundleManager.getBundleMap().values(), false);
                } catch (Exception e) {
                    MonitorLogger.exception("writeCfg-internalPrepare", e, null);
                }
                if(this.mFullCheckBundles) {
                    SharedPreferenceUtil.getInstance().getSharedPreferences(mLauncherApplication, "framework_safeguard_preferences",
                            Context.MODE_PRIVATE).edit().remove("key_check_md5_for_bundles")
                            .commit();
                    TraceLogger.i(TAG, "remove mFullCheckBundles in sp");
                }
            }

            mBundleManager.removeBundles((com.alipay.mobile.quinox.bundle.Bundle[]) null);

            StartupSafeguard.getInstance().setInternalPreparePending(false);
            launcherApplicationAgentPostInit();

            StartupSafeguard.getInstance().setStopJitState(1);

            if (mProcessInfo.isMainProcess()) {
                mHotPatch.startHookBundlePreLoad();
            }

            if (mProcessInfo.isMainProcess()) {
                DexPatchBridge.setOuterFrameworkInited(mLauncherApplication);
            }

            // Multidex install time and native-lib time are each reported only when they reach
            // 1000 ms, then flushed.
            if (mQuinoxMultiDex != null) {
                long installCost = mQuinoxMultiDex.getInstallCost();
                TraceLogger.i("MainProcessMultiDexTimeOnAttachBaseContext", String.valueOf(installCost));
                if (installCost >= 1 * 1000) {
                    try {
                        MonitorLogger.performance(MonitorLogger
                                .invokePerformanceBuilder(MonitorLogger
                                        .createPerformanceBuilderObject(), "multiDexInstallTime", "main.attachBaseContext", String
                                        .valueOf(installCost), null, null));
                        MonitorLogger.flush(false);
                    } catch (Throwable tr) {
                        TraceLogger.w(TAG, tr);
                    }
                }
            }

            long ensureNativeLibsTimeOnAttachBaseContext = mNativeLibsTimeOnAttachBaseContext;
            TraceLogger.i("MainProcessMultiDexTimeOnAttachBaseContext",
                    String.valueOf(ensureNativeLibsTimeOnAttachBaseContext));

            if (ensureNativeLibsTimeOnAttachBaseContext >= 1 * 1000) {
                try {
                    MonitorLogger.performance(MonitorLogger
                            .invokePerformanceBuilder(MonitorLogger
                                    .createPerformanceBuilderObject(), "ensureNativeLibsTime", "main.attachBaseContext", String
                                    .valueOf(ensureNativeLibsTimeOnAttachBaseContext), null, null));
                    MonitorLogger.flush(false);
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }
            }

            if (mQuinoxMultiDex != null) {
                mQuinoxMultiDex.reportHookError();
            }

            // After any upgrade state other than NONE, stored exceptions are cleared through
            // MonitorLogger.
            if (UpgradeHelper.getInstance(mLauncherApplication)
                    .getUpgrade() != UpgradeHelper.UpgradeEnum.NONE) {
                MonitorLogger.cuClearException(mLauncherApplication, null);
            }

            if (mProcessInfo.isMainProcess()) {
                MonitorLogger.cuRecordNewLaunchTime(mLauncherApplication, StartupSafeguard.getInstance().getMainCurrentLaunchTime());
            }
        }

        // For UI-entry launches where a hook was fused, one hookverify performance event is sent.
        // needHookVerifyReport is then set false in perf_preferences, so later launches do not
        // send it again.
        if (SystemUtil.isUIEntryLaunch(mLauncherApplication) &&
                (this.mSuspendGcResult == HookResult.FUSE || mVerifyClassResult == HookResult.FUSE)) {
            SharedPreferences sharedPreferences = SharedPreferenceUtil.getInstance()
                    .getSharedPreferences(mLauncherApplication, "perf_preferences", Context.MODE_PRIVATE);
            Log.i("mytest", "report hook verify failure");
            if (sharedPreferences.getBoolean("needHookVerifyReport", true)) {
                try {

                    final HashMap<String, String> otherEvents = new HashMap<>();
                    otherEvents.put("verifyClassResult", String.valueOf(mVerifyClassResult));
                    otherEvents.put("verifyClassReturnCode", String.valueOf(mVerifyClassReturnCode));

                    MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                            "hookverify",
                            mProcessInfo.getProcessAlias(),
                            String.valueOf(mSuspendGcResult),
                            String.valueOf(mSuspendGcReturnCode),
                            otherEvents
                    ));
                    MonitorLogger.flush(false);

                    TraceLogger.i(TAG, "report hookverify: verifyClass" + mVerifyClassResult +
                            ", code: " + mVerifyClassReturnCode +
                            ", suspendGc: " + mSuspendGcResult +
                            ", code: " + mSuspendGcReturnCode);
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }

                sharedPreferences.edit().putBoolean("needHookVerifyReport", false).commit();
            }

        }
    }

    @Override
    public void setFirstClass(String firstClass) {
        mFirstClass = firstClass;
        TraceLogger.i(TAG, "setFirstClass:" + firstClass);
    }

    private void launcherApplicationAgentRestoreState(boolean needNotify) {
        // Prefers restoreState(boolean) and falls back to the no-argument form when the first call
        // throws; a failure of both is only logged.
        try {
            ReflectUtil.invokeMethod(mTarget, "restoreState", new Class[] { boolean.class },
                    new Object[] { needNotify });
        } catch (Throwable e) {
            try {
                ReflectUtil.invokeMethod(mTarget, "restoreState");
            } catch (Throwable e2) {
                TraceLogger.e(TAG, e2);
            }
        }

    }

    private void launcherApplicationAgentPostInit() {
        try {
            // Agent postInit errors are logged and do not stop afterSetupApplication.
            ReflectUtil.invokeMethod(mTarget, "postInit");
        } catch (Exception e) {
            TraceLogger.w(TAG, "LauncherActivityAgent postInit", e);
        }
        afterSetupApplication();
    }

    private boolean loadLib(String lib) {

        // Tries System.loadLibrary first. On failure it falls back to lib<name>.so in the bundle
        // storage path (for "perf" that is libperf.so). A missing file is first copied from a
        // bundle resource for the supported CPUs, then the file is loaded with System.load. Any
        // failure returns false.
        boolean res = false;
        try {
            System.loadLibrary(lib);
        } catch (Throwable t) {
            Log.i("mytest", "loadlibrary error", t);
            try {
                File libFile = new File(mBundleManager.getStoragePath(), "lib" + lib + ".so");
                if (!libFile.exists()) {
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        InputStream inputStream = mBundleManager.openBundleResource(getClass().getClassLoader(), "lib" + lib + ".so", STLLibUtil.getSupportCpuList());
                        if (inputStream == null) {
                            return res;
                        }
                        bufferedInputStream = new BufferedInputStream(inputStream);
                        FileUtil.copyFile(bufferedInputStream, libFile);
                        System.load(libFile.getAbsolutePath());
                    } catch (Throwable ex) {
                        TraceLogger.e(TAG, "", ex);
                        return res;
                    } finally {
                        if (bufferedInputStream != null) {
                            try {
                                bufferedInputStream.close();
                            } catch (IOException e) {
                                LogUtil.e(TAG, "", e);
                            }
                        }
                    }
                } else {
                    System.load(libFile.getAbsolutePath());
                }
            } catch (Throwable tr) {
                TraceLogger.e(TAG, "", tr);
                return res;
            }
        }

        // After a successful load, the result is true only when the log context's runningBit() is
        // not 0x40.
        res = LoggerFactory.getLogContext().runningBit() != 0x40;

        return res;
    }

    @Override
    public void addListener(Observer observer) {
        // Listeners added here are notified by internalPrepare after postLoad, on the prepare
        // thread.
        mObservable.addObserver(observer);
    }

    @Override
    public void removeListener(Observer observer) {
        mObservable.deleteObserver(observer);
    }

    @Override
    public void addBootListener(Observer observer) {
        mBootObservable.addObserver(observer);
    }

    @Override
    public void removeBootListener(Observer observer) {
        mBootObservable.deleteObserver(observer);
    }

    @Override
    public boolean bootFinish() {
        return this.mBootFinish;
    }

    private void setupApplication(boolean preload) {
        try {
            TimingLogger.getBootLogger().addSplit("pre_setupApplication");
            SpiderLogger.startSection("time_startup_sub",
                    "framework_preInit");

            // The bundle context and agent instance are created at most once, whether the first
            // call is the preload or the real setup; later calls reuse them.
            if (mBundleContext == null) {
                mBundleContext = new BundleContext(mLauncherApplication);
            }

            // Loaded through this class's loader, whose parent is the HostClassLoader once
            // setupClassLoader has run, so the agent class may come from a bundle.
            ClassLoader cl = getClassLoader();
            Class<?> cls = cl.loadClass(mAgentApplication);

            if (mTarget == null) {
                TraceLogger.d(TAG, "startup : mAgentApplication's ClassLoader : " + cls.getClassLoader());
                Constructor<?> constructor = cls.getConstructor(Application.class, Object.class);
                mTarget = constructor.newInstance(mLauncherApplication, mBundleContext);
            }

            Method method;
            // preload=true only invokes the agent's preload(); otherwise APM setup, preInit and
            // init run in that order.
            if (preload) {
                method = cls.getMethod("preload");
                method.setAccessible(true);
                method.invoke(mTarget);
            } else {
                beforeSetupApplication();

                method = cls.getMethod("preInit");
                method.setAccessible(true);
                method.invoke(mTarget);

                TimingLogger.getBootLogger().addSplit("framework_preInit");

                SpiderLogger.startSection("time_startup_sub", "t_agentinit");

                TraceLogger.i(TAG, mAgentApplication + ".init()");
                method = cls.getMethod("init");
                method.setAccessible(true);
                method.invoke(mTarget);

                TimingLogger.getBootLogger().addSplit("framework_init");

                SpiderLogger.startSection("time_startup_sub",
                        "load_services");
            }
        } catch (Exception e) {
            // Any failure is logged, flushed and uploaded, then rethrown as a RuntimeException.
            TraceLogger.w(TAG, "setupApplication() error.", e);
            MonitorLogger.footprint(TAG, "SetupApplicationError");
            MonitorLogger.flush(true);
            MonitorLogger.upload(null);
            throw new RuntimeException(e);
        }
    }



    private void init() {
        try {

            // Both values are read reflectively, and the declared reflection errors become
            // RuntimeException.
            mPackageInfo = getPackageInfo();

            mOldResources = mLauncherApplication.getSuperResources();
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void initDebug() {
        // A failing config read leaves mIsDebug false and turns LogUtil debug off.
        try {
            // 尝试读取config配置，获取debugMode
            boolean isDebuggable = ApplicationInfoProvider.getInstance().isDebuggable();
            mIsDebug = isDebuggable;
            LogUtil.setDebug(isDebuggable);
        } catch (Throwable e) {
            // ignore
            LogUtil.w(TAG, e);
            LogUtil.setDebug(false);
        }
    }

    private void initBundleManager(){
        // Picks the implementation by NotQuinoxMode on the first call; an existing manager is
        // kept.
        if (mBundleManager == null && !NotQuinoxModeUtils.isNotQuinoxMode(mLauncherApplication)) {
            mBundleManager = new BundleManagerImpl(mLauncherApplication);
        }
        if (mBundleManager == null && NotQuinoxModeUtils.isNotQuinoxMode(mLauncherApplication)) {
            mBundleManager = new NotQuinoxModeBundleManager(mLauncherApplication);
        }
    }

    private boolean setupPackages() {

        initBundleManager();

        // The DexPatch observer (debug only) and the hot patch observer are added before
        // isInstalled is queried. The managers are then handed to QuinoxAgent, DexPatchBridge and
        // IRBridge, and an IOException becomes a RuntimeException.
        if (mIsDebug) {
            mBundleManager.addLoadObserver(mDexPatch);
        }

        mBundleManager.addLoadObserver(mHotPatch);

        try {
            boolean bRet = mBundleManager.isInstalled();

            mResourcesManager = new ResourcesManagerImpl(mLauncherApplication, mBundleManager);
            QuinoxAgentImpl quinoxAgent = new QuinoxAgentImpl(mBundleManager, mResourcesManager);
            QuinoxAgent.init(quinoxAgent);

            DexPatchBridge.setBundleManager(mBundleManager);

            IRBridge.setBundleManager(mBundleManager);

            return bRet;
        } catch (IOException e) {
            TraceLogger.e(TAG, "BundleManager.init() error", e);
            throw new RuntimeException("BundleManager.init() error", e);
        }

    }

    private void setupClassLoader() {
        try {
            // Resets the loaded-class record, then creates a HostClassLoader whose parent is the
            // PathClassLoader's old parent and writes it into the PathClassLoader's private parent
            // field. Delegation now goes from the PathClassLoader to the HostClassLoader to the
            // old parent.
            LoadedClassRecorder.emptyInit();
            PathClassLoader pathClassLoader = (PathClassLoader) LauncherApplicationWrapper.class.getClassLoader();

            mHostClassLoader = new HostClassLoader(pathClassLoader.getParent(),
                    mLauncherApplication, mBundleManager, pathClassLoader);
            ReflectUtil.setFieldValue(ClassLoader.class, pathClassLoader, "parent",
                    mHostClassLoader);
        } catch (Throwable e) {
            RuntimeException ex = new RuntimeException("Failed to setupClassLoader()", e);
            com.alipay.mobile.quinox.log.Log.e(TAG, ex);
            throw ex;
        }

        // mBundleResourcesHelper must already be set, which onCreate does before calling this.
        mBundleResourcesHelper.setHostClassLoader(mHostClassLoader);
    }
    
    private void setupCrashSdk4IsolatedProcess() {
        // Initialises the crash SDK for an isolated process by reflection; any failure is only
        // logged.
        try {
            Class.forName("com.alipay.mobile.common.logging.compat.IsolateCrashSdkInitializer")
                    .getDeclaredMethod("initialize", Context.class)
                    .invoke(null, mLauncherApplication);
        } catch (Throwable tr) {
            com.alipay.mobile.quinox.log.Log.w(TAG, tr);
        }
    }

    private void setupCube() {

        // While cube_sample is true (the default), setup runs only when a random value from 0 to 9
        // equals 7, about one call in ten; with the key false, it always runs.
        if (PreferenceManager.getDefaultSharedPreferences(mLauncherApplication).getBoolean("cube_sample", true)) {
            int random = new Random().nextInt(10);
            Log.i("mytest", "setupCube randome= " + random);
            if ((random % 10) != 7) {
                return;
            }
        }

        try {
            ClassLoader cl = getClassLoader();
            cl.loadClass("com.alipay.mobile.cube.CubeSetup")
                    .getDeclaredMethod("setup", Context.class).invoke(null, mLauncherApplication);
        } catch (Throwable tr) {
            TraceLogger.w(TAG, tr);
        }
    }

    private void setupBerserker() {
    }

    private boolean isBerserkerProcess() {
        return false;
    }

    private void setupLogging() {

        long start = System.currentTimeMillis();

        // Logger init, MonitorLogger, the DexPatch handler in the main process and the three
        // compat notifications run in order; a throw stops the rest and is only logged.
        try {
            ClassLoader cl = getClassLoader();
            cl.loadClass("com.alipay.mobile.common.logging.api.LoggerFactory")
                    .getDeclaredMethod("init", Context.class)
                    .invoke(null, mLauncherApplication);

            TraceLogger.d(TAG, "Init MonitorLogger: " + MonitorLogger.class.getName());
            MonitorLogger.init();

            if (isMainProcess()) {
                DexPatchExceptionHandler dpeh = DexPatchExceptionHandler.getInstance();
                if (dpeh != null) {
                    dpeh.install();
                }
            }

            DexPatchLogger.init();

            cl.loadClass("com.alipay.dexpatch.compat.LoggerImpl")
                    .getDeclaredMethod("noteLoggerInited").invoke(null);
            cl.loadClass("com.alipay.dexpatch.compat.ContextImpl")
                    .getDeclaredMethod("setOuterEnvInited").invoke(null);
            cl.loadClass("com.alipay.dexpatch.compat.MonitorImpl")
                    .getDeclaredMethod("noteLoggerInited").invoke(null);
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }

        Log.i("mytest", "setupLogging: " + (System.currentTimeMillis() - start));
    }

    /**
     * Initialize client monitor process properties.
     */
    private void setupMonitor() {

        long start = System.currentTimeMillis();

        // Creates the client monitor reflectively and logs any failure. Non-main, non-lite
        // processes also run beforeSetupApplication here, because they return from onCreate before
        // setupApplication.
        try {
            Class clientMonitorClass = getClassLoader().loadClass(
                    "com.alipay.mobile.monitor.api.ClientMonitor");
            Method createMethod = clientMonitorClass.getDeclaredMethod("createInstance",
                    Context.class);
            createMethod.setAccessible(true);
            createMethod.invoke(null, mLauncherApplication);
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }

        if (!mProcessInfo.isMainProcess() && !mProcessInfo.isLiteProcess()) {
            beforeSetupApplication();
        }

        long last = System.currentTimeMillis();
        Log.i("mytest", "setupMonitor cost: " + (last - start));
    }

    /**
     * set up FgBgWatcher
     */
    private void setupFgBgWatcher(){
        try {
            // Initialises the process foreground/background watcher reflectively with the
            // application; failures are logged.
            Class fgBgWatcherClass = getClassLoader().loadClass("com.alipay.mobile.common.fgbg.ProcessFgBgWatcher");
            Method initMethod = fgBgWatcherClass.getDeclaredMethod("init", Application.class);
            initMethod.setAccessible(true);
            initMethod.invoke(null, mLauncherApplication);
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }
    
    /**
     * 设置手势监控
     */
    private void setupGestureMonitor() {
        // Initialises the process gesture monitor reflectively with the application; failures are
        // logged.
        try {
            Class gestureMonitorClz = getClassLoader().loadClass("com.alipay.mobile.security.gesture.monitor.ProcessGestureMonitor");
            Method mid = gestureMonitorClz.getDeclaredMethod("init", Application.class);
            mid.setAccessible(true);
            mid.invoke(null, mLauncherApplication);
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

    @SuppressWarnings("rawtypes")
    private static void setupJit() {
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // JIT is disabled only on Dalvik at API 19 or lower, through VMRuntime reflection.
            if (sdkVersion <= 19 && !SystemUtil.isArt()) {
                TraceLogger.d("JITDisable", "start");
                Class c = Class.forName("dalvik.system.VMRuntime");
                Object obj = c.getDeclaredMethod("getRuntime").invoke(c);
                obj.getClass().getDeclaredMethod("disableJitCompilation").invoke(obj);
                TraceLogger.d("JITDisable", "end");
            }
        } catch (Throwable e) {
            TraceLogger.e("JITDisable", "setupJit error", e);
        }
    }

    private void processStart() {
        // 只有push进程才处理
        if (mProcessInfo.isPushProcess()) {
            // Push processes run the static run(Context) of the class named by the delay meta-data
            // key; a missing key makes loadClass fail, which is only logged. Other processes run
            // NonPushProcStarter when present.
            try {
                ApplicationInfo appinfo = mLauncherApplication.getPackageManager()
                        .getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
                if (appinfo != null) {
                    if (appinfo.metaData != null) {
                        String s = appinfo.metaData.getString(KEY_PROCESS_DELAY);
                        ClassLoader cl = getClassLoader();
                        cl.loadClass(s)
                                .getDeclaredMethod("run", Context.class)
                                .invoke(null, mLauncherApplication);
                    }
                }
            } catch (Throwable e) {
                Log.e("mytest", "processDelay", e);
            }
        } else {
            try {
                Class<?> nonPushProcStarter = Class.forName("com.alipay.mobile.quinox.splash.NonPushProcStarter");
                nonPushProcStarter.getMethod("run", Context.class)
                        .invoke(null, mLauncherApplication);
            } catch (ClassNotFoundException ex) {
                // NonPushProcStarter may be absent
            } catch (Throwable tr) {
                // ignore error
                Log.e("mytest", "NonPushProcStarter", tr);
            }
        }
    }

    /**
     * Invokes onCreate(Context) of the lifecycle class declared in the application meta-data.
     */
    private void onProcessCreate() {
        try {
            // Absent meta-data or an absent key is skipped; any reflective failure is logged.
            ApplicationInfo appinfo = mLauncherApplication.getPackageManager()
                    .getApplicationInfo(mPackageName,
                            PackageManager.GET_META_DATA);
            if (appinfo != null) {
                if (appinfo.metaData != null) {
                    String s = appinfo.metaData.getString(KEY_PROCESS_LIFECYCLE);
                    if (s != null) {
                        ClassLoader cl = getClassLoader();
                        cl.loadClass(s).getDeclaredMethod("onCreate", Context.class)
                                .invoke(null, mLauncherApplication);
                    }
                }
            }
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }

    private void processCreate() {
        if (!mProcessInfo.isMainProcess()) {
            try {
                ApplicationInfo appinfo = mLauncherApplication.getPackageManager()
                        .getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
                if (appinfo != null) {
                    if (appinfo.metaData != null) {
                        String s = appinfo.metaData.getString(KEY_PROCESS_CREATE);
                        if (!TextUtils.isEmpty(s)) {
                            ClassLoader cl = getClassLoader();
                            cl.loadClass(s).getDeclaredMethod("run", Context.class)
                                    .invoke(null, mLauncherApplication);
                        }
                    }
                }
            } catch (Throwable e) {
                TraceLogger.w(TAG, e);
            }
        }
    }


    private void beforeSetupApplication() {
        try {
            // In the main process setPostInit is called first, and only if it succeeded is the APM
            // postInit scheduled 9000 ms after beforeSetupApplication. Other processes only get
            // beforeSetupApplication.
            ClassLoader cl = getClassLoader();
            Class apmClass = cl.loadClass("com.alipay.android.phone.mobilesdk.apm.APMByHostClassLoader");
            Method method;
            boolean needPostInit = false;
            if (mProcessInfo.isMainProcess()) {
                try {
                    method = apmClass.getDeclaredMethod("setPostInit");
                    method.setAccessible(true);
                    method.invoke(null);
                    needPostInit = true;
                } catch (Exception e) {
                    TraceLogger.w(TAG, "apm setPostInit error", e);
                }
            }
            method = apmClass.getDeclaredMethod("beforeSetupApplication",
                    Application.class);
            method.setAccessible(true);
            method.invoke(null, mLauncherApplication);
            if (needPostInit) {
                final Class clazz = apmClass;
                AsyncTaskExecutor ate = AsyncTaskExecutor.getInstance();
                ate.scheduleTimer(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Method method = clazz.getDeclaredMethod("postInit",
                                    Application.class);
                            method.setAccessible(true);
                            method.invoke(null, mLauncherApplication);
                            Log.i("mytest", "apm postinit");
                        } catch (Exception e) {
                            TraceLogger.w(TAG, "apm postinit error", e);
                        }
                    }
                }, "", 9000);
            }
        } catch (Throwable tr) {
            TraceLogger.w(TAG, "beforeSetupApplication() Error: " + tr.getMessage());
        }
    }

    private void afterSetupApplication() {
    }

    private void setupLocale() {

        long start = System.currentTimeMillis();

        try {
            // Gets the LocaleHelper singleton through the host's path loader and lets it apply the
            // saved locale to the application; failures are logged.
            Class<?> clazz = mHostClassLoader.getPathClassLoader().loadClass(
                    "com.alipay.mobile.framework.locale.LocaleHelper");
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            Object instance = method.invoke(null);

            method = clazz.getDeclaredMethod("initSavedLocale", Application.class);
            method.setAccessible(true);
            method.invoke(instance, mLauncherApplication);

            TraceLogger.i(TAG, "setupLocale");
        } catch (Exception e) {
            TraceLogger.w(TAG, "setupLocaleHelper", e);
        }


        long mid = System.currentTimeMillis();

        Log.i("mytest", "setupLocale: " + (mid - start));

    }

    @Override
    public void addChromeResources(String src, AssetManager asset, Method addAssetPath) {
        mBundleResourcesHelper.addChromeResources(mLauncherApplication, src, asset, addAssetPath);
    }

    @Override
    public void setupResources(boolean initialize) {
        // Runs when no host resources exist yet, or when initialize is false to force a refresh,
        // which first clears cached bundle resources. For example, setupResources(true) with
        // mResources already set does nothing.
        if (mResources == null || !initialize) {
            if (!initialize) {
                clearCachedBundleResources();
            }
            mResources = mResourcesManager.getHostResources();
            // The saved locale is applied to the old and new resources; the new host resources are
            // then written into the package-info object, and a failure there is only logged.
            setLocaleToResources(mOldResources);
            if (mResources == null) {
                TraceLogger.w(TAG, new RuntimeException("null == mResources after setupResources("
                        + initialize + ").getHostResources()"));
            } else {
                setLocaleToResources(mResources);
                try {
                    replaceResource(mResources);
                } catch (Throwable tr) {
                    TraceLogger.w(TAG, tr);
                }
            }
        }
    }

    @Override
    public boolean needProcessHostResources() {
        // API 21 and 22 read one preference key and API 23+ another, both defaulting to true;
        // earlier releases return false.
        boolean isNeed = false;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            isNeed = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(
                    mLauncherApplication)
                    .getBoolean("quinox_preload_cookie_lolipop", true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isNeed = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(
                    mLauncherApplication)
                    .getBoolean("quinox_preload_cookie_lolipop_mode", true);
        }

        return isNeed;
    }

    private boolean onHostResourcesCreatedFirstTime = true;

    @Override
    public void onHostResourcesCreated(Resources bundleResources, boolean needProcessCookie) {
        com.alipay.mobile.quinox.log.Log.i(TAG, "start preload CookieManager when onHostResourcesCreated, "
                + "preInstall:" + preInstall + " preloadCookie:" + needProcessCookie);

        // Skipped when a pre-installed launch preloads CookieManager elsewhere, when cookie
        // processing is not wanted, or when the resources are null; every path clears the
        // first-time flag.
        if ((preInstall && SystemUtil.shouldPreLoadCookieManager()) || !needProcessCookie || bundleResources == null) {
            onHostResourcesCreatedFirstTime = false;
            return;
        }

        try {
            // must get before call CookieManager.getInstance()
            LinkedHashSet<String> oldAssets = WebViewCompat.getAssetPaths(bundleResources.getAssets());
            mResources = bundleResources;

            LinkedHashSet<String> newAssets;
            // On the first call, CookieManager is created (unless a low-end downgrade applies) and
            // the asset paths it added are found by set difference. If none appeared and the
            // BundleResources does not use origin assets, WebView resources are added explicitly.
            // Later calls always add them explicitly.
            if (onHostResourcesCreatedFirstTime) {
                if (LowEndDeviceUtil.needDowngradeStart(mLauncherApplication)) {
                    TraceLogger.d(TAG, "do not create cookiemanager");
                } else {
                    CookieManager.getInstance();
                }
                newAssets = WebViewCompat.getAssetPaths(bundleResources.getAssets());
                newAssets.removeAll(oldAssets);
                if (newAssets.isEmpty() && bundleResources instanceof BundleResources && !((BundleResources) bundleResources).isUseOriginAssets()) {
                    com.alipay.mobile.quinox.log.Log.i(TAG, "find newAssets is empty " +
                            "when CookieManager.getInstance() firstTime, " +
                            "retry WebViewCompat.invokeAddWebViewResBySystem()");
                    WebViewCompat.invokeAddWebViewResBySystem();
                    newAssets = WebViewCompat.getAssetPaths(bundleResources.getAssets());
                    newAssets.removeAll(oldAssets);
                }
            } else {
                WebViewCompat.invokeAddWebViewResBySystem();
                newAssets = WebViewCompat.getAssetPaths(bundleResources.getAssets());
                newAssets.removeAll(oldAssets);
            }

            // Newly found asset paths become chrome source dirs unless
            // quinox_set_chrome_src_by_cookie is false.
            if (SharedPreferenceUtil.getInstance().getDefaultSharedPreference(
                    mLauncherApplication)
                    .getBoolean("quinox_set_chrome_src_by_cookie", true)) {
                if (!newAssets.isEmpty()) {
                    BundleResourcesHelper.getInstance().setChromeSourceDirs(newAssets);
                }
            }

            com.alipay.mobile.quinox.log.Log.i(TAG, "preload CookieManager success, firstTime:"
                    + onHostResourcesCreatedFirstTime + ", newAssets:" + StringUtil.collection2String(newAssets));
        } catch (Throwable t) {
            com.alipay.mobile.quinox.log.Log.w(TAG, "preload CookieManager failed! "
                    + "firstTime:" + onHostResourcesCreatedFirstTime, t);
        }

        onHostResourcesCreatedFirstTime = false;
    }

    @Override
    public void clearCachedBundleResources() {
        if (mResourcesManager != null) {
            mResourcesManager.clearCachedBundleResources();
        }
    }

    @Override
    public void setLocaleToApplicationResources(Locale locale) {
        // Stores the locale, then applies it to both the old and the host resources; either may be
        // null and is then skipped.
        mSavedLocale = locale;
        setLocaleToResources(mOldResources);
        setLocaleToResources(mResources);
    }

    @Override
    public void setLocaleToResources(Resources resource) {
        // No-op for null resources or when no locale is saved. Otherwise the resource's own
        // Configuration object gets the locale and is applied with updateConfiguration, and
        // failures are logged.
        if (resource == null || mSavedLocale == null) {
            return;
        }

        Configuration newConfiguration = resource.getConfiguration();
        DisplayMetrics newDisplayMetrics = resource.getDisplayMetrics();
        if (newConfiguration != null) {
            newConfiguration.locale = mSavedLocale;

            try {
                resource.updateConfiguration(newConfiguration, newDisplayMetrics);
            } catch (Exception e) {
                TraceLogger.w(TAG, "setLocaleToResources", e);
            }
        }
    }

    private void replaceResource(Resources resources) {
        try {
            // Writes into the package-info object's mResources; errors are rethrown unchecked
            // through sneakyRethrow.
            Field mResourcesField = mPackageInfo.getClass().getDeclaredField("mResources");
            mResourcesField.setAccessible(true);
            mResourcesField.set(mPackageInfo, resources);
        } catch (Throwable e) {
            sneakyRethrow(e);
        }
    }

    private Object getPackageInfo() throws NoSuchFieldException, IllegalAccessException {
        try {
            // Reads the base context's mPackageInfo field; sneakyRethrow always throws, so the
            // null return is never reached.
            Context base = mLauncherApplication.getBaseContext();
            Field field = base.getClass().getDeclaredField("mPackageInfo");
            field.setAccessible(true);
            Object loadedApk = field.get(base);
            return loadedApk;
        } catch (Throwable e) {
            sneakyRethrow(e);
            return null;
        }
    }

    @Override
    public AssetManager getAssets() {
        // Host assets once host resources exist, otherwise the superclass assets.
        return mResources == null ? mLauncherApplication.getSuperAssets() : mResources.getAssets();
    }

    @Override
    public Resources getResources() {
        // Order: before init(), the superclass resources; with no host resources and boot
        // unfinished, the old resources. After boot, host resources are built on demand, except
        // while the web-package mark is set on this thread, and the old resources are the fallback
        // when building fails.
        if (mOldResources == null) {
            return mLauncherApplication.getSuperResources();
        }

        if (mResources == null) {
            if (!mBootFinish) {
                return mOldResources;
            }

            if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
                // Building resources on demand from the main thread is logged as an error but
                // still proceeds.
                TraceLogger.e(TAG, new RuntimeException("You can't call ApplicationContext.getResources() during setupResource()"));
            }

            if (mResources == null) {

                if (mGettingWebViewPkgMark.get()) {
                    return mResources != null ? mResources : mOldResources;
                }

                setupResources(true);

                if (mResources == null) {
                    return mOldResources;
                }
            }

        }

        return mResources;

    }

    @Override
    public Resources.Theme getTheme() {
        // While either resource set is missing, the super theme is returned; if that throws, a
        // theme is built from getResources below.
        if (mOldResources == null || mResources == null) {
            try {
                return mLauncherApplication.getSuperTheme();
            } catch (Throwable e) {
                com.alipay.mobile.quinox.log.Log.w(TAG, e);
            }
        }

        // The theme is rebuilt from the current resources, copies the super theme and applies
        // mThemeRes as a forced style; it is rebuilt on each call until it comes from
        // BundleResources.
        if (mTheme == null || !(mThemeResource instanceof BundleResources)) {
            mThemeResource = getResources();
            mTheme = mThemeResource.newTheme();
            Resources.Theme superTheme = mLauncherApplication.getSuperTheme();

            if (superTheme != null) {
                mTheme.setTo(superTheme);
            }

            mTheme.applyStyle(mThemeRes, true);
        }
        return mTheme;
    }

    @Override
    public void setTheme(int resid) {
        // Sets the theme id on the application and keeps it for getTheme's rebuilds.
        mLauncherApplication.setSuperThemeId(resid);
        mThemeRes = resid;
    }

    @Override
    public Resources getOldResources() {
        return mOldResources;
    }

    @Override
    public boolean isHacked() {
        return mHacked;
    }

    @Override
    public void setHacked(boolean hacked) {
        this.mHacked = hacked;
    }

    @Override
    public void onTerminate() {
        if (mTarget != null) {
            try {
                mTarget.getClass().getMethod("onTerminate").invoke(mTarget);
            } catch (Exception e) {
                LogUtil.w(TAG, "onTerminate()", e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Bundle resources are updated before the agent sees the change, and the instrumentation
        // is told a configuration change happened.
        updateBundleResources();
        if (mTarget != null) {
            try {
                mTarget.getClass().getMethod("onConfigurationChanged", Configuration.class)
                        .invoke(mTarget, newConfig);
            } catch (Exception e) {
                LogUtil.w(TAG, "onConfigurationChanged()", e);
            }
        }
        if (mQuinoxInstrumentation != null) {
            mQuinoxInstrumentation.setConfigurationChanged(true);
        }
    }

    @Override
    public void onLowMemory() {
        if (mTarget != null) {
            try {
                mTarget.getClass().getMethod("onLowMemory").invoke(mTarget);
            } catch (Exception e) {
                LogUtil.w(TAG, "onLowMemory()", e);
            }
        }
    }

    @Override
    public void recover() {
        // Errors from the agent's recover are rethrown unchecked.
        try {
            if (mTarget != null) {
                mTarget.getClass().getDeclaredMethod("recover").invoke(mTarget);
            }
        } catch (Throwable e) {
            sneakyRethrow(e);
        }
    }

    @Override
    @Deprecated
    public BundleManager getBundlesManager() {
        return getBundleManager();
    }

    @Override
    public BundleManager getBundleManager() {
        return mBundleManager;
    }

    @Override
    public BundleContext getBundleContext() {
        return mBundleContext;
    }

    @Override
    public String getAgentActivity() {
        return mAgentActivity;
    }

    @Override
    public String getAgentActivityLayout() {
        return mAgentActivityLayout;
    }

    @Override
    public ResourcesManager getResourcesManager() {
        return mResourcesManager;
    }

    private ClassLoader getClassLoader() {
        // This class's own loader, the PathClassLoader whose parent setupClassLoader replaces.
        return getClass().getClassLoader();
    }

    @Override
    public HostClassLoader getHostClassLoader() {
        return mHostClassLoader;
    }

    @Override
    public Object getTarget() {
        return mTarget;
    }

    private void updateBundleResources() {
        // Takes the old resources' configuration, applies the saved locale, and pushes it with the
        // display metrics to the ResourcesManager; failures are logged.
        if (mOldResources != null) {
            try {
                Configuration newConfiguration = mOldResources.getConfiguration();
                DisplayMetrics newDisplayMetrics = mOldResources.getDisplayMetrics();
                if (newConfiguration != null && newDisplayMetrics != null) {
                    if (mSavedLocale != null) {
                        newConfiguration.locale = mSavedLocale;
                    }
                    mResourcesManager.updateConfiguration(newConfiguration, newDisplayMetrics);
                }
            } catch (Throwable t) {
                TraceLogger.e(TAG, "update configuration failed", t);
            }
        }
    }

    private void registerOtherProcessExceptionHandler() {
        // Replaces the default handler in processes other than main and lite. Exceptions on
        // FinalizerWatchdogDaemon are only logged. On the main thread a crash is reported when the
        // restart processor allows it, logs are flushed, and the process is killed and exits with
        // 10. On other threads the exception is reported when allowed, logs are flushed and the
        // process keeps running.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String processName = mProcessInfo.getProcessAlias();
                String threadName = Thread.currentThread().getName();

                String message = "Sub process ( " + processName + " -- " + threadName
                        + " ) throws an UncaughtException";
                if ("FinalizerWatchdogDaemon".equals(threadName)) {
                    TraceLogger
                            .e(TAG,
                                    "The exception will not be wrote and uploaded to mdap, print this message in 'applog' only. "
                                            + message, e);
                } else {
                    TraceLogger.e(TAG, message, e);

                    if ("main".equalsIgnoreCase(threadName)) {
                        if (AnomalousRestartProcessor.getInstance()
                                .shouldReportOtherProcessException(System.currentTimeMillis())) {
                            MonitorLogger.sendCrash(
                                    MonitorLogger.MONITORPOINT_IGNORE_CRASH, e, null);
                        }

                        MonitorLogger.flush(true);

                        Process.killProcess(Process.myPid());
                        System.exit(10);
                    } else {
                        if (AnomalousRestartProcessor.getInstance()
                                .shouldReportOtherProcessOtherException(System.currentTimeMillis())) {
                            MonitorLogger.exception(MonitorLogger.MONITORPOINT_IGNORE_CRASH, e,
                                    null);
                        }
                        MonitorLogger.flush(false);
                    }
                }
        }

        });
    }

    /**
     * Setup strict mode
     */
    private void setUpStrictMode(boolean isDebug) {
        if (isDebug) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog()
                    .build());
        }

        // On API 24+ with targetSdkVersion 24+, the current VM policy is copied and
        // disableDeathOnFileUriExposure is called on the copy reflectively; if that call fails, a
        // fresh log-only policy replaces it.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                if (mLauncherApplication.getApplicationInfo().targetSdkVersion >= 24) {
                    StrictMode.VmPolicy current = StrictMode.getVmPolicy();
                    StrictMode.VmPolicy.Builder builderToUse;
                    if (current != null) {
                        builderToUse = new StrictMode.VmPolicy.Builder(current);
                        try {
                            ReflectUtil.invokeMethod(builderToUse, "disableDeathOnFileUriExposure");
                        } catch (Throwable thrown) {
                            builderToUse = new StrictMode.VmPolicy.Builder().penaltyLog();
                        }

                        StrictMode.setVmPolicy(builderToUse.build());
                    }
                }
            } catch (Throwable tr) {
                TraceLogger.w(TAG, tr);
            }
        }
    }

    private void setupLeakCanary() {
        try {
            // Installs LeakCanary through a reflective injector; debug builds only, and failures
            // are logged.
            ReflectUtil
                    .invokeMethod("com.alipay.android.phone.devtool.leakreporter.ApplicationInjector",
                            "installLeakCanary", new Class[] { Application.class },
                            new Object[] { mLauncherApplication });
        } catch (Exception e) {
            LogUtil.w(TAG, "setupLeakCanary Error: " + e.getMessage());
        }
    }

    @Override
    public void cleanPatches() {
        // Cleans at once when the hot patch observer exists; otherwise the request is kept for
        // setupHotPatch2 in onCreate.
        if (this.mHotPatch != null) {
            mHotPatch.cleanPatches();
        } else {
            this.cleanPatchAtLaunch = true;
        }
    }

    /**
     * 如果有必要，等待第一次BM启动结束，开始appstage的startService操作
     */
    @Override
    public ComponentName startService(Intent service) {
        // Intercepted starts throw IllegalStateException; calls from non-main threads may be held
        // once by wairForLaunch before the real start.
        if (interceptWhenPreload(service)) {
            throw new IllegalStateException("can't start service of other process when preload and process is background");
        }

        if (!isMainThread()) {
            wairForLaunch(service);
        }

        return mLauncherApplication.superStartService(service);
    }

    /**
     * 如果有必要，等待第一次BM启动结束，开始appstage的bindService操作
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        boolean result;
        // Intercepted binds return false instead of throwing.
        if (interceptWhenPreload(service)) {
            TraceLogger.w(TAG, "can't bind service of other process when preload and process is background");
            result = false;
        } else {
            if (!isMainThread()) {
                wairForLaunch(service);
            }

            result = mLauncherApplication.superBindService(service, conn, flags);

        }
        return result;
    }

    private boolean isMainThread() {
        // Decided by the thread name "main", case-insensitively, not by looper.
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            TraceLogger.w(TAG, "waitForLaunch thread is main");
            return true;
        }
        return false;
    }

    /**
     * Delays the first start of certain push/log services by 1s, once per process.
     **/
    private synchronized void wairForLaunch(Intent service) {

        // Synchronized, so concurrent starters wait in turn; only the first matching start sleeps,
        // because mWaitForLaunch is cleared after sleeping. It requires the hard-coded package,
        // push_delay_flag true (default), performance_startup present, and an explicit component
        // whose class name contains one of the listed services.
        if (!mWaitForLaunch.get()) {
            return;
        }

        if (!"com.eg.android.AlipayGphone".equalsIgnoreCase(mPackageName)) {
            TraceLogger.w(TAG, "wairForLaunch !Alipay");
            return;
        }

        SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(
                mLauncherApplication);

        if (sp == null) {
            return;
        }

        boolean needDelay = sp.getBoolean("push_delay_flag", true);

        if (!needDelay) {
            TraceLogger.w(TAG, "wairForLaunch needDelay is false");
            return;
        }

        if (!sp.contains("performance_startup")) {
            TraceLogger.w(TAG, "wairForLaunch contains performance_startup");
            return;
        }

        if (service == null) {
            TraceLogger.w(TAG, "waitForLaunch service is null");
            return;
        }

        ComponentName cn = service.getComponent();
        if (cn != null) {
            String serviceName = cn.getClassName();
            if (TextUtils.isEmpty(serviceName)
                    || !(serviceName.contains("com.alipay.pushsdk.push.NotificationService")
                    || serviceName.contains("com.alipay.mobile.common.logging.process.LogServiceInPushProcess")
                    || serviceName.contains("com.alipay.pushsdk.push.AppInfoRecvIntentService")
                    || serviceName.contains("com.alipay.mobile.logmonitor.ClientMonitorService"))) {
                return;
            }

            TraceLogger.w(TAG,
                    "first start service is " + serviceName + " delay 1s");
            try {
                Thread.sleep(1000);
            } catch (Throwable e) {
                TraceLogger.e(TAG, e);
            } finally {
                mWaitForLaunch.set(false);
            }
        }
    }

    private boolean interceptWhenPreload(Intent service) {
        // Applies only in the main process during a preload launch, before business start or while
        // the preload activity runs, and only with bit 8 set. A start is intercepted when its
        // component class matches a declared service whose process name differs from the package
        // name.
        if (mProcessInfo.isMainProcess() && SystemUtil.isPreloadLaunch() &&
                (!mPreloadBizStarted.get() || mPreloadingActivity.get())
                && service != null && (PreloadPolicy.getFlag(mLauncherApplication) &
                8) != 0) {
            try {
                ComponentName cn = service.getComponent();
                if (cn != null) {
                    // The declared service list is loaded once with double-checked locking; a
                    // failure is logged and the start is allowed.
                    if (mServices == null) {
                        synchronized (this) {
                            if (mServices == null) {
                                String packageName = mLauncherApplication.getPackageName();
                                PackageInfo packageInfo = mLauncherApplication.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
                                mServices = packageInfo.services;
                            }
                        }
                    }

                    if (mServices != null) {

                        String packageName = mLauncherApplication.getPackageName();
                        for (ServiceInfo s : mServices) {
                            if (cn.getClassName().equals(s.name)) {
                                if (!packageName.equals(s.processName)) {
                                    TraceLogger.i(TAG, "intercept process " + s.processName +
                                            " launch for " + service.toString());
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                TraceLogger.w(TAG, "startService", tr);
            }
        }
        return false;
    }

    /**
     * Services declared by the package, loaded lazily by interceptWhenPreload.
     */
    private ServiceInfo[] mServices;

    /**
     * 等待 第一次BM启动
     */
    private AtomicBoolean mWaitForLaunch = new AtomicBoolean(true);

    /**
     * 注册隐私授权回调
     */
    private void setupPermissionGate() {
        try {
            // Creates the permission gate for the application and registers this object for its
            // privacy callbacks; failures are logged.
            com.mpaas.privacypermission.PermissionGate.createInstance(mLauncherApplication);
            com.mpaas.privacypermission.PermissionGate.getInstance().registerPrivacyCallback(this);
        } catch (Throwable t) {
            TraceLogger.w(TAG, "Failed to setupPermissionGate()", t);
        }
    }

    /**
     * 用户同意双方版本协议时回调
     */
    @Override
    public void onTermsOfUseAgreed() {
        // Consent creates the client monitor that onCreate skipped.
        setupMonitor();
    }

    /**
     * Loads the host resources on a background thread in the main process, unless disabled or upgrading.
     */
    private void preloadResource() {
        if (LaunchStrategy.PRELOAD_DOWNGRADE) {
            return;
        }

        if (!mProcessInfo.isMainProcess()) {
            return;
        }

        if (!SharedPreferenceUtil.getInstance().getDefaultSharedPreference(
                mLauncherApplication)
                .getBoolean("quinox_preload_resource", true)) {
            TraceLogger.i(TAG, "quinox preload resource, but config say we can not do it.");
            return;
        }

        UpgradeHelper instance = UpgradeHelper.getInstance(mLauncherApplication);
        if (instance.getUpgrade() != UpgradeHelper.UpgradeEnum.NONE) {
            TraceLogger.i(TAG, "preload resource, but detect upgrade/new/downgrade, ignore.");
            return;
        }
        // Builds host resources on a priority -20 thread; mResourcesManager must exist, so callers
        // run this after setupPackages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long tm = SystemClock.elapsedRealtime();
                    Process.setThreadPriority(-20);
                    mResourcesManager.getHostResources();
                    TraceLogger.i(TAG, "preload resource finished, cost:" + (SystemClock.elapsedRealtime() - tm));
                } catch (Throwable t) {
                    TraceLogger.e(TAG, "preload resource failed.", t);
                }
            }
        }, "resource-preload").start();
    }

    /** Launcher启动结束
     * <br>
     * 步骤：
     * <ol>
     *     <li>loadServices;</li>
     *     <li>restoreState();</li>
     *     <li>postInit();</li>
     * </ol>
     */
    @Override
    public void postInit() {
        Log.i("mytest", "application postinit: mPostInitDone= " + mPostInitDone);
        // compareAndSet runs the body once, whether internalPrepare calls it directly or after a
        // 3000 ms timer. It runs loadServices, restoreState, agent postInit and the post-start
        // steps on a new thread, and a loadServices failure throws on that thread.
        if (mPostInitDone.compareAndSet(false, true)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Log.i("mytest", "application postinit start");

                    try {
                        ReflectUtil.invokeMethod(mTarget, "loadServices");
                    } catch (Throwable ex) {
                        TraceLogger.w(TAG, ex);
                        Log.i("mytest", "application postinit error", ex);
                        throw new RuntimeException(ex);
                    }

                    Log.i("mytest", "application postinit step 1");

                    launcherApplicationAgentRestoreState(mObservable.countObservers() > 0);

                    launcherApplicationAgentPostInit();

                    StartupSafeguard.getInstance().setStopJitState(1);

                    if (mProcessInfo.isMainProcess()) {
                        mHotPatch.startHookBundlePreLoad();
                    }

                    if (mProcessInfo.isMainProcess()) {
                        DexPatchBridge.setOuterFrameworkInited(mLauncherApplication);
                    }

                    if (UpgradeHelper.getInstance(mLauncherApplication)
                            .getUpgrade() != UpgradeHelper.UpgradeEnum.NONE) {
                        MonitorLogger.cuClearException(mLauncherApplication, null);
                    }

                    // The framework pipeline is started here only on the NEED_SYNC path,
                    // reflectively and ignoring failures.
                    if (LauncherApplication.NEED_SYNC) {
                        try {
                            Class.forName("com.alipay.mobile.framework.app.ui.ActivityHelper")
                                    .getDeclaredMethod("startFrameworkPipeLine").invoke(null);
                        } catch (Throwable t) {
                            // ignore
                        }
                    }

                    if (mProcessInfo.isMainProcess()) {
                        MonitorLogger.cuRecordNewLaunchTime(mLauncherApplication, StartupSafeguard.getInstance().getMainCurrentLaunchTime());
                    }
              }
            }).start();
        }
    }

    public static boolean isVMCapable() {
        // API 22+ is treated as capable; older releases rely on MultiDex's flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? true : MultiDex.IS_VM_MULTIDEX_CAPABLE;
    }

    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is thrown without a throws
        // clause; the method never returns normally.
        throw (T) t;
    }

    /**
     * Limits postInit's body to a single run.
     */
    private AtomicBoolean mPostInitDone = new AtomicBoolean(false);

    /**
     * Set once a real business start is seen or preload is skipped; it prevents a second prepare
     * and lifts service interception.
     */
    private AtomicBoolean mPreloadBizStarted = new AtomicBoolean(false);

    /**
     * Base context from attachBaseContext, used by SharedPreferenceWrapper and the low-level
     * preference getter.
     */
    private Context mBaseContext;

    /**
     * Created in attachBaseContext from the base context.
     */
    private SharedPreferenceWrapper mSharedPreferenceWrapper;

    /**
     * Observable for LauncherApplication internal preparing.
     * 
     */
    private class InitObserver extends Observable {

        /**
         * Widens Observable.setChanged from protected to public so the outer class can mark a
         * change before notifyObservers.
         */
        @Override
        public void setChanged() {
            super.setChanged();
        }

    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {

        // Every request is recorded. With mContextLockOpt in main or lite processes, private
        // non-empty names go to the low-level getter on the base context; a null result, or any
        // other case, uses the application's own method.
        LoadedSpRecorder.recordIfNeed(name, mode);

        if (mContextLockOpt) {
            if (mProcessInfo != null && (mProcessInfo.isMainProcess() || mProcessInfo.isLiteProcess())) {
                if (mode == Context.MODE_PRIVATE && !TextUtils.isEmpty(name)) {
                    SharedPreferences sp = SharedPreferenceUtil.getInstance().getSharedPreferencesBottom(mBaseContext, name, mode);
                    if (sp != null) {
                        return sp;
                    }
                }
            }
        }

       return mLauncherApplication.getSuperSharedPerferences(name, mode);
    }

    private File mFilesDir;

    private long mFilesDirUpdateTime;

    @Override
    public File getFilesDir() {
        // With mContextLockOpt in the main process, the directory is cached and refreshed after
        // more than 30000 ms. For example, if it was cached at 100000 ms, a call at 125000 reuses
        // it and one at 131000 refreshes it.
        if (mContextLockOpt) {
            if (mProcessInfo != null && (mProcessInfo.isMainProcess())) {
                long curUptime = SystemClock.elapsedRealtime();
                // Conservatively update every 30 second
                if (mFilesDir == null || curUptime - mFilesDirUpdateTime > 30 * 1000) {
                    mFilesDir = mLauncherApplication.getSuperFilesDir();
                    mFilesDirUpdateTime = curUptime;
                }
                return mFilesDir;
            }
        }

        return mLauncherApplication.getSuperFilesDir();
    }

    private final Map<String, File> mExternalFilesDir = new ConcurrentHashMap<String, File>();

    private long mExternalFilesDirUpdateTime;

    @Override
    public File getExternalFilesDir(String type) {
        if (mContextLockOpt) {
            if (mProcessInfo != null && (mProcessInfo.isMainProcess())) {
                // null and empty types get distinct map keys. All types share one timestamp, so
                // refreshing any type restarts the 30-second window for all of them; a null result
                // is returned but not cached.
                String tempKey = type;
                if (tempKey == null) {
                    tempKey = "type_null_string";
                } else if (TextUtils.isEmpty(tempKey)) {
                    tempKey = "type_empty_string";
                }
                File ret = mExternalFilesDir.get(tempKey);
                long curTime = SystemClock.elapsedRealtime();
                if (ret == null || curTime - mExternalFilesDirUpdateTime > 30 * 1000) {
                    ret = mLauncherApplication.getSuperExternalFilesDir(type);
                    if (ret != null) {
                        mExternalFilesDir.put(tempKey, ret);
                    }
                    mExternalFilesDirUpdateTime = curTime;
                }
                return ret;
            }
        }
        return mLauncherApplication.getSuperExternalFilesDir(type);
    }

    private File mCacheDir;
    private long mCacheDirUpdateTime;

    @Override
    public File getCacheDir() {
        // Same 30-second cache as getFilesDir, used only in the main process with mContextLockOpt.
        if (mContextLockOpt) {
            if (mProcessInfo != null && (mProcessInfo.isMainProcess())) {
                long curUptime = SystemClock.elapsedRealtime();
                if (mCacheDir == null || curUptime - mCacheDirUpdateTime > 30 * 1000) {
                    mCacheDir = mLauncherApplication.getSuperCacheDir();
                    mCacheDirUpdateTime = curUptime;
                }
                return mCacheDir;
            }
        }
        return mLauncherApplication.getSuperCacheDir();
    }

    private long mExternalCacheDirUpdateTime;
    private File mExternalCacheDir;

    @Override
    public File getExternalCacheDir() {
        // Same 30-second cache; a null result is fetched again on the next call because the null
        // check forces a refresh.
        if (mContextLockOpt) {
            if (mProcessInfo != null && (mProcessInfo.isMainProcess())) {
                long curTime = SystemClock.elapsedRealtime();
                if (mExternalCacheDir == null || curTime - mExternalCacheDirUpdateTime > 30 * 1000) {
                    mExternalCacheDir = mLauncherApplication.getSuperExternalCacheDir();
                    mExternalCacheDirUpdateTime = curTime;
                }
                return mExternalCacheDir;
            }
        }
        return  mLauncherApplication.getSuperExternalCacheDir();
    }

    @Override
    public ContentResolver getContentResolver() {
        // Each call fixes the target-SDK setting on the application's resolver through
        // ContentResolvers before returning it.
        ContentResolver cr = mLauncherApplication.getSuperContentResolver();
        ContentResolvers.fixTargetSdkInParallel(cr);
        return cr;
    }

    @Override
    public ProcessInfo getProcessInfo() {
        return this.mProcessInfo;
    }

}
