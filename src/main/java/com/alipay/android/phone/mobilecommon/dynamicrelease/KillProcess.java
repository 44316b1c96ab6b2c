/*
 * Schedules, pauses and performs a delayed shutdown of the app process after a restart has been
 * requested. setNeedRestart and RealTimeReceiver start or stop a one-minute scheduled task held in
 * killFuture. When the task fires it re-checks three conditions: the app is in the background,
 * needRestart is set, and no mini-program page is visible. If they all hold, it kills the process;
 * otherwise it pauses itself so that resumeKillProcess can schedule it again. Static
 * AtomicBooleans hold the restart, paused and kill-flag state for the whole process. The
 * synchronized instance methods guard killFuture. A marked kill flag is saved as a timestamp in
 * preferences just before the process exits.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 关闭进程工具类
 * 
 */
public class KillProcess {

    private static String TAG = "KillProcess";

    /**
     * Lazily created by getInstance; killTask keeps the Context from the first call for the life
     * of the process.
     */
    private static KillProcess instance;

    /**
     * 是否需要杀进程开关
     */
    private static AtomicBoolean needRestart = new AtomicBoolean(false);

    /**
     * killProcess任务是否已暂停
     */
    private static AtomicBoolean killPaused = new AtomicBoolean(false);

    /**
     * Future of the pending kill task, or null when nothing is scheduled or after stopKillProcess
     * has cleared it.
     */
    private ScheduledFuture<?> killFuture;

    /**
     * 是否需要杀进程标识
     */
    private static AtomicBoolean needKillFlag = new AtomicBoolean(false);
    
    /**
     * killProcess的埋点类参数
     */
    private Map<String, String> params = new ConcurrentHashMap<String, String>();

    private KillProcess(final Context context) {
        // The task checks the conditions again when it fires a minute later, because the app may
        // have returned to the foreground in the meantime.
        killTask = new Runnable() {
            @Override
            public final void run() {
                boolean killProcess;
                killProcess = shouldKillProcess(context);
                if (killProcess) {
                    LoggerFactory.getTraceLogger().error(TAG, "App is in background, kill process" );
                    killAppProcess(context);
                } else {
                    // 杀进程条件不满足时，自动取消killProcess任务.
                    LoggerFactory.getTraceLogger().info(TAG, "App is not in background, cancel kill process" );
                    // Through pauseKillProcess this marks the task paused if a future was held,
                    // which lets resumeKillProcess submit it again later.
                    cancelKillProcess();
                }
            }
        };
    }

    /**
     * 设置是否需要杀进程
     */
    public static void setNeedRestart(final Context context, final boolean isFromHotStart) {
        // Logging a new RuntimeException records the caller's stack trace; no error is thrown.
        LoggerFactory.getTraceLogger().warn(TAG, new RuntimeException("Record: setNeedRestart(needRestart=" + isFromHotStart + ")"));
        // Leaves needRestart equal to isFromHotStart: the swap happens only when the current value
        // is the opposite, and otherwise the value already matches.
        needRestart.compareAndSet(!isFromHotStart, isFromHotStart);
        if (isFromHotStart) {
            // App在后台且小程序没有在运行的情况下, 启动延迟杀进程任务
            boolean allowKillProcess = KillProcess.shouldKillProcess(context);
            // Schedules now only if the app is already in the background with no mini-program page
            // visible; otherwise scheduling waits for later startKillProcess calls, such as the
            // background broadcast.
            if (allowKillProcess) {
                LoggerFactory.getTraceLogger().warn(TAG, "allowKillProcess, startKillProcess!" );
                getInstance(context).startKillProcess();
            }
        } else {
            getInstance(context).stopKillProcess();
        }
    }

    private static boolean shouldKillProcess(final Context context) {
        // 没有小程序页面的情况下才杀进程
        boolean isAllLiteProcessHide = true;
        try {
            // If the reflective call throws, the flag stays true, so only the background state and
            // needRestart decide.
            isAllLiteProcessHide = (Boolean) ReflectUtil.invokeMethod("com.alipay.mobile.liteprocess.LiteProcessApi",
                "isAllLiteProcessHide" );
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        boolean isBackGround = SystemUtil.isAppOnBackground(context);
        boolean isNeedRestart = needRestart.get();
        LoggerFactory.getTraceLogger().warn(TAG, "isAppOnBackground=" + isBackGround + " needRestart=" + isNeedRestart + " isAllLiteProcessHide=" + isAllLiteProcessHide);
        // All three conditions must hold: the app is in the background, a restart was requested,
        // and no lite process is visible.
        boolean ret = isBackGround && isNeedRestart && isAllLiteProcessHide;
        return ret;
    }

    public static KillProcess getInstance(final Context context) {
        // Double-checked locking; later calls get the first instance and their Context is ignored.
        if (instance == null) {
            synchronized (KillProcess.class) {
                if (instance == null) {
                    instance = new KillProcess(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 重新开始killProcess任务
     * @return true: 重新提交了任务; false: 提交任务失败
     */
    public synchronized boolean resumeKillProcess(){

        boolean bRet = false;
        // Only a task paused by pauseKillProcess is resubmitted; startKillProcess still requires
        // needRestart, so this can clear the paused flag and still return false.
        if (killPaused.get()) {
            // 恢复killProcess任务
            killPaused.set(false);
            bRet = startKillProcess();
            LoggerFactory.getTraceLogger().info(TAG, "resumeKillProcess, result:" + bRet);
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "resumeKillProcess fail, kill task not paused");
        }
        return bRet;
    }
    
    /**
     * 废弃接口（一般用resumeKillProcess代替）
     */
    @Deprecated
    public synchronized boolean trigKillProcess(){
        return resumeKillProcess();
    }
    
    /**
     * 暂停killProcess任务
     */
    public synchronized boolean pauseKillProcess(){

        boolean bRet = false;
        if (!killPaused.get()) {
            // Paused is recorded only when stopKillProcess actually cancelled a future; with no
            // future, or with needRestart false, the flag stays false and false is returned.
            killPaused.set(stopKillProcess());
            bRet = killPaused.get();
            LoggerFactory.getTraceLogger().info(TAG, "pauseKillProcess, result:" + bRet);
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "pauseKillProcess, as kill task has paused");
        }
        return bRet;
    }
    /**
     * 废弃接口（一般用pauseKillProcess代替）
     */
    
    @Deprecated
    public synchronized boolean cancelKillProcess(){
        return pauseKillProcess();
    }

    /**
     * 触发killProcess任务
     * @return true: 提交任务成功;  false: 提交任务失败
     */
    public synchronized boolean startKillProcess(){

        boolean bRet = false;
        // Nothing is scheduled unless a restart was requested.
        if (needRestart.get()) {
            // A new one-minute task is submitted only when none is pending, so a pending task
            // keeps its original deadline.
            if (killFuture == null || killFuture.isCancelled() || killFuture.isDone()) {
                killFuture = AsyncTaskExecutor.getInstance().schedule(killTask,
                "trig_kill_process", 1, TimeUnit.MINUTES);
                bRet = true;
                LoggerFactory.getTraceLogger().debug(TAG, "startKillProcess success");
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "startKillProcess, but kill task has already triggered.");
            }
        }
        return bRet;
    }
    
    /**
     * 停止killProcess任务
     * @return true: 已取消了任务; false: 没有kill任务提交，不需要取消
     */
    public synchronized boolean stopKillProcess(){
        
        boolean bRet = false;
        // When needRestart is false, the future is left alone and false is returned.
        if (needRestart.get()) {
           if (killFuture != null) {               
                // cancel(true) also interrupts the task if it is already running; setting the
                // field to null lets startKillProcess schedule a new one.
                killFuture.cancel(true);
                killFuture = null;
                bRet = true;
                LoggerFactory.getTraceLogger().debug(TAG, "stopKillProcess, success");
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, "stopKillProcess, but killProcessFuture=null.");
            }
        }        
        return bRet;
    }

    /**
     * Built once in the constructor and scheduled only by startKillProcess.
     */
    private final Runnable killTask;

    /**
     * These entries go out with the exit report in killAppProcess; ConcurrentHashMap throws
     * NullPointerException for a null key or value.
     */
    public void addParams(final String k, final String v) {
        params.put(k, v);
    }

    /**
     * 清除无用的进程标识
     */
    public void clearKillProcessFlag(final Context context) {
        LoggerFactory.getTraceLogger().info(TAG, "clearKillProcessFlag, sNeedKillProcessFlag=" + needKillFlag.get());
        // The saved timestamp is removed only when no flag was marked in this process.
        if (!needKillFlag.get()) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp.contains("dynamicrelease_killprocess_time")) {
                    final String current = sp.getString("dynamicrelease_killprocess_time", "-1");
                    LoggerFactory.getTraceLogger().info(TAG, "clearKillProcessFlag, his killProcessTime=" + current);
                    sp.edit().remove("dynamicrelease_killprocess_time").commit();
                } else {
                    LoggerFactory.getTraceLogger().info(TAG, "clearKillProcessFlag, his killProcessTime is nothing");
                }
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().warn(TAG, tr);
            }
        }
    }

    /**
     * 标记有进程标识
     */
    public void markKillProcessFlag() {
        LoggerFactory.getTraceLogger().info(TAG, "markKillProcessFlag, ori sNeedKillProcessFlag=" + needKillFlag.get());
        needKillFlag.set(true);
    }

    /**
     * 保存进程标识
     */
    private static void storeKillProcessFlag(final Context context) {
        LoggerFactory.getTraceLogger().info(TAG, "storeKillProcessFlag, sNeedKillProcessFlag=" + needKillFlag.get());
        // Writes only after markKillProcessFlag has run; commit is synchronous, so the value is on
        // disk before the process is killed.
        if (needKillFlag.get()) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                long killProcessTime = System.currentTimeMillis();
                LoggerFactory.getTraceLogger().info(TAG, "storeKillProcessFlag, killProcessTime=" + killProcessTime);
                sp.edit().putString("dynamicrelease_killprocess_time", String.valueOf(killProcessTime)).commit();
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().warn(TAG, tr);
            }
        }
    }

    private void killAppProcess(final Context context) {
        // The flag is stored and the monitor log flushed first, because nothing runs after
        // killProcess; System.exit follows with exit code 10.
        storeKillProcessFlag(context);
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME", "BACK_EXIT_APP", "10000002", params);
        MonitorLogger.flush(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

}
