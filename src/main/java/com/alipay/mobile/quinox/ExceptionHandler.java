/*
 * Installs itself as the process-wide default uncaught exception handler, keeping the earlier
 * handler so it can be chained to or restored. Crashes on the main thread, a few named startup
 * threads, or any thread while debug logging is on are reported unless filtered and run the
 * startup safeguard's crash steps in the main process. They are then passed, wrapped, to the
 * earlier handler. Exceptions on other threads are only reported and checked against the ArrayMap
 * cache, and the earlier handler is not called for them. Class-loading errors first switch off
 * host class loader optimization.
 */
package com.alipay.mobile.quinox;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.crash.CrashCenter;

/**
 * Quinox 的全局未捕获异常处理器。
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ExceptionHandler instance = null;
    private static String tag = "ExceptionHandler";
    /**
     * The handler that was the default before setUp; if there was none it stays null and crashes
     * on the tracked threads are not forwarded.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private ExceptionHandler() {

    }

    public static ExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (ExceptionHandler.class) {
                if (instance == null) {
                    instance = new ExceptionHandler();
                }
            }
        }
        return instance;
    }

    public final void setUp(Context ctx) {
        // Skips when an ExceptionHandler is already the default, so a second setUp cannot save
        // this handler as its own predecessor and forward to itself.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            LogUtil.v(tag, "ExceptionHandler(Quinox).setUp()");
            // 记录原始handler
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Restores whatever setUp saved; without a prior setUp that value is null, which clears the
     * default handler.
     */
    public final void stop() {
        LogUtil.v(tag, "ExceptionHandler(Quinox).stop()");
        // 恢复原始handler
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
    }

    /**
     * Matches two known errors by exact type and message; a match only suppresses the crash
     * report, while the safeguard steps and chaining still run.
     */
    private static boolean isFilteredException(Throwable throwable) {
        // 过滤 pre-verify Class ref 的 IllegalAccessError，不上报
        if (throwable instanceof IllegalAccessError
                && "Class ref in pre-verified class resolved to unexpected implementation".equals(throwable.getMessage())) {
            return true;
        }

        // 过滤信息中含有 AppInstallReceiver 的 ClassNotFoundException，不上报
        if (throwable instanceof ClassNotFoundException //
                && throwable.getMessage() != null //
                && throwable.getMessage().contains("com.taobao.infsword.service.AppInstallReceiver")) {
            return true;
        }

        return false;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        TraceLogger.i(tag, "ExceptionHandler got Exception.");

        // Runs first on every thread, with its own errors swallowed, so a failure there cannot
        // stop the rest of the handling.
        if (throwable instanceof ClassNotFoundException //
                || throwable instanceof NoClassDefFoundError) {
            try {
                // 停止优化Host ClassLoader相关行为
                StartupSafeguard.getInstance().stopOptHostClassLoader();
            } catch (Throwable tt) {
                // ignore
            }
        }

        // A null thread falls back to the current thread's name; if reading a name throws,
        // threadName stays null and the exception takes the sub-thread branch.
        String threadName = null;
        try {
            if (thread == null) {
                threadName = Thread.currentThread().getName();
            } else {
                threadName = thread.getName();
            }
        } catch (Throwable ex1) {
            TraceLogger.w(tag, ex1);
        }
        // "main" is compared ignoring case while the other thread names must match exactly; debug
        // mode sends every thread down this branch.
        if ("main".equalsIgnoreCase(threadName) || "LauncherApplication.Init".equals(threadName)
                || "doInstallMultiDex".equals(threadName)
                || "LocalBroadcastManager.SubThread".equals(threadName)
                || LogUtil.isDebug()) {
            TraceLogger.e(tag, "QuinoxExceptionHandler: This is the exception that cause Crash.", throwable);
            CrashCenter.sLastJavaCrashTime = System.currentTimeMillis();

            // 判断该异常需不需要上报.
            boolean filtered = false;
            try {
                filtered = isFilteredException(throwable);
            } catch (Throwable tt) {
                TraceLogger.w(tag, tt);
            }
            // Main-process crashes go out as a normal crash; other processes report under the
            // ignore-crash monitor point.
            if (!filtered) {
                if (LoggerFactory.getProcessInfo().isMainProcess()) {
                    MonitorLogger.sendCrash(throwable);
                } else {
                    MonitorLogger.sendCrash(MonitorLogger.MONITORPOINT_IGNORE_CRASH, throwable, null);
                }
            }

            // The three safeguard steps run in a fixed order in one try, so if one throws the
            // later ones are skipped.
            if (LoggerFactory.getProcessInfo().isMainProcess()) {
                try {
                    // 处理连续Crash
                    StartupSafeguard.getInstance().handleContinuousCrash(0, throwable);
                    // 处理启动阶段的Crash
                    StartupSafeguard.getInstance().handleCrashOnStartup();
                    // Crash时更新launchTime
                    StartupSafeguard.getInstance().updateLaunchTimeWhenCrash();
                } catch (Throwable tt) {
                    TraceLogger.w(tag, tt);
                }
            }

            if (mDefaultHandler != null) {
                // 将异常变通处理，避免原生logger打印的堆栈过大
                mDefaultHandler.uncaughtException(thread, new Throwable("NegligibleThrowable", throwable));
            }
        } else {
            // Sub-thread branch: any error here is swallowed and the earlier handler is not called
            // for these threads.
            try {
                // 根据堆栈检查并按需关闭ArrayMap缓存
                SystemUtil.checkAndDisableArrayMapCache(Log.getStackTraceString(throwable));
                // The process split mirrors the branch above but uses the sub-thread monitor point
                // for the main process.
                if (LoggerFactory.getProcessInfo().isMainProcess()) {
                    MonitorLogger.sendCrash(MonitorLogger.MONITORPOINT_SUB_THREAD_CRASH, throwable, null);
                } else {
                    MonitorLogger.sendCrash(MonitorLogger.MONITORPOINT_IGNORE_CRASH, throwable, null);
                }
            } catch (Throwable ex1) {
                // ignore
            }
        }
    }

}
