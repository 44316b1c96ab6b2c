/*
 * Measures main-thread smoothness by registering itself as a Printer for main Looper message
 * logging. Each ">" line marks the start of a dispatch, and each "<" line adds that dispatch's
 * duration to pendingLagTime. A window is flushed on a Choreographer frame message or when no
 * message is ready to run; flushWindow reports long windows, weights them into totalLagTime, and
 * once a minute of monitoring has built up turns the totals into a 0–100 score averaged into
 * SharedPreferences. A timer job polls every 250 ms and, when a single dispatch has run past
 * lagThresholdMs, logs a stack once per distinct stack string. Monitoring runs from startCal to
 * stopCal, both on the main thread, and under restricted sampling a persisted daily counter caps
 * it.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRUtil;
import com.alipay.android.phone.mobilesdk.apm.anr.old.ANRError;
import com.alipay.android.phone.mobilesdk.apm.base.MainLooperLogger;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.android.phone.mobilesdk.apm.util.NebulaUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.MonitorFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The println handler below expects lines starting with ">" and "<" in the form written by Looper
 * message logging.
 */
@TargetApi(16)
public class MainLooperMonitor implements Printer{
    //卡顿阈值，构造时根据APMUtil.isSamplingRestricted()调整
    private static long lagThresholdMs = 2500L;
    //只上报不重复的卡顿堆栈
    private static Set<String> reportedStacks = Collections.synchronizedSet(new HashSet<String>());

    /**
     * startCal and dispatchEvent do nothing while this is false, and setRecording ignores changes,
     * so recording keeps its current value.
     */
    public boolean enabled = true;
    private Context context;
    private String currentPage;//当前卡顿的页面
    private String currentAppId; //当前卡顿的应用id
    private String appType; //当前卡顿的应用类型
    private boolean isTinyApp;
    /**
     * True from the first valid startCal until stopCal; println, updateLagTime and the timer job
     * branch on it.
     */
    private boolean recording = false;
    private static MainLooperMonitor instance;
    /**
     * startCal creates a TinyAppPageFluencyMonitor only when this is true and the page's app type
     * marks it as a tiny app.
     */
    public static boolean tinyAppMonitorEnabled = false;
    public TinyAppPageFluencyMonitor tinyAppMonitor;
    private Looper mainLooper;
    /**
     * Non-null only while registered with APMTimer: startCal registers it once, and stopCal
     * unregisters it and clears it.
     */
    private APMTimerJob timerJob = null;
    /**
     * Elapsed-realtime of the last window flush. updateLagTime adds the gap since this time to
     * totalMonitoredTime, and 0 means there is no baseline yet.
     */
    private long lastTickTime = 0;

    //计算流畅度得分的累计值
    private long totalMonitoredTime = 0;
    /**
     * Sum of the weighted lag of the windows that passed the 200 ms cutoff; it is cleared by
     * resetCounters only after a score is saved.
     */
    private long totalLagTime = 0;
    //计算是否卡顿的累计值
    private long pendingLagTime = 0;

    /**
     * Start of the current dispatch. 0, set by resetDispatchStart, makes the next "<" be skipped
     * because its start was not seen.
     */
    private long dispatchStartTime = 0;
    /**
     * The same start time, but cleared at each "<", so a non-zero value means a dispatch is in
     * progress now; the timer thread reads it to spot long dispatches.
     */
    private long lastDispatchStartTime = 0;

    //为true时，下一次统计的卡顿时长扣除900ms
    public boolean penaltyApplied = false;

    //存储
    private long storedScore = Long.MAX_VALUE;
    /**
     * Number of minute scores averaged into storedScore; -1 means the saved score has not yet been
     * read from preferences.
     */
    private int scoreCount = -1;

    /**
     * Reflection handles, looked up the first time getNextMessage needs them and reused after
     * that.
     */
    private Field messagesField = null;
    private Field nextField = null;
    private Method isAsynchronousMethod = null;

    //降低抽样次数，todayCount >= 10 后当天不再监控
    private SharedPreferences prefs = null;
    /**
     * Wall-clock start of the current sampling day; -1 until it is loaded from or first written to
     * preferences.
     */
    private long lastDayTime = -1;
    private long todayCount = -1;
    /**
     * Dispatch start already reported by the timer job, so the same long dispatch is not reported
     * again on every 250 ms tick.
     */
    private long lastReportedStart = 0;

    private MainLooperMonitor(Context context) {
        // The constructor throws on a null context; only an Application context also gets the
        // activity lifecycle callback registered.
        if (context == null) {
            throw new RuntimeException("context is null!");
        }
        this.context = context;
        this.mainLooper = Looper.getMainLooper();

        if (context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(new ActivityLifecycleCallback(this));
        }
        // initFlags runs on the main thread, and is posted to the main looper when the constructor
        // runs elsewhere.
        if (isMainThread()) {
            initFlags();
        } else {
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    initFlags();
                }
            });
        }

        // Under restricted sampling the stall threshold is 2250 ms and the construction itself
        // counts as one monitored session if today's quota allows it; otherwise the threshold is
        // 750 ms.
        if (APMUtil.isSamplingRestricted()) {
            lagThresholdMs = 2250L;
            if (shouldMonitor()) {
                incrementDailyCount();
            }
        } else {
            lagThresholdMs = 750L;
        }
    }

    /**
     * The context is used only on the first call; later contexts are ignored because the one
     * instance is reused.
     */
    public static synchronized MainLooperMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new MainLooperMonitor(context);
        }

        return instance;
    }

    private void initFlags() {
        if(!Boolean.TRUE){
            enabled = false;
        }
    }

    public final void dispatchEvent(Bundle params) {
        // Forwards the control bundle only when monitoring is enabled and, under restricted
        // sampling, today's quota is not used up.
        if (enabled && (!APMUtil.isSamplingRestricted() || shouldMonitor())) {
            SmoothnessEventHandler.getInstance(context).updateControl(params);
        }
    }

    /*
    开始监控，参数格式为：页面|应用id|应用类型
     */
    public final synchronized void startCal(String str) {
        // Returns silently once the daily quota is exhausted under restricted sampling.
        if (APMUtil.isSamplingRestricted() && !shouldMonitor()) {
            return;
        }
        if (enabled) {
            if (!isMainThread()) {
                throw new RuntimeException("startCal called outside main thread");
            }

            // For example "HomeActivity|app1|0" sets currentPage to "HomeActivity", currentAppId
            // to "app1", appType to "0" and isTinyApp to false. Any other field count ignores the
            // call; "Page|id|" also counts as two fields, since split drops trailing empty
            // strings.
            String[] params = str.split("\\|");
            if (params.length == 3) {
                // The previous tiny-app monitor must be finalized with the old app id and type,
                // before the new fields below overwrite them.
                if (tinyAppMonitor != null) {
                    tinyAppMonitor.finalProcess(currentAppId, appType);
                    tinyAppMonitor = null;
                }
                //保存当前页面
                currentPage = params[0];
                currentAppId = params[1];
                appType = params[2];

                isTinyApp = "1".equals(params[2]) || "3".equals(params[2]);

                if (isTinyApp && tinyAppMonitorEnabled) {
                    tinyAppMonitor = new TinyAppPageFluencyMonitor(context);
                }

                // A repeated startCal while already recording keeps the counters and the tick
                // baseline, and changes only the page information.
                if (!isRecording()) {
                    setRecording(true); //标记开始监听
                    resetDispatchStart();
                    lastTickTime = SystemClock.elapsedRealtime();
                }

                MainLooperLogger messageLogger = MainLooperLogger.getInstance();
                //开始在适当的地方置上桩子
                messageLogger.addMessageLogging(this);

                if (null == timerJob) {
                    timerJob = new LagCheckTimerJob();
                    APMTimer.getInstance().register(timerJob, 0, 250); //每隔250ms检查一次是否有卡顿
                }
            }
        }
    }

    public final synchronized void stopCal() {
        if (!isMainThread()) {
            throw new RuntimeException("stopCal called outside main thread");
        }

        // Logging is removed before the final flush so no println runs during it. flushWindow gets
        // force=true so it does not call back into stopCal, and recording is switched off only
        // after the flush so updateLagTime still counts the monitored time.
        if (isRecording()) {
            MainLooperLogger.getInstance().removeMessageLogging(this);
            resetDispatchStart();
            //最后处理下剩下的任务
            flushWindow(true);

            setRecording(false);

            if (null != tinyAppMonitor) {
                tinyAppMonitor.finalProcess(currentAppId, appType);
                tinyAppMonitor = null;
            }
        }

        // The timer job is unregistered even when recording was never on.
        if (null != timerJob) {
            APMTimer.getInstance().unregister(timerJob);
            timerJob = null;
        }
    }

    private synchronized void setRecording(boolean recording) {
        if (enabled) {
            this.recording = recording;
        }
    }

    private synchronized boolean isRecording() {
        return recording;
    }

    //重置一开始的时间戳
    private synchronized void resetDispatchStart() {
        dispatchStartTime = 0;
    }

    private synchronized void updateLagTime() {
        // While recording, a window under 200 ms is dropped and a longer one adds its weighted
        // value. The time since the last tick is added to totalMonitoredTime; for example,
        // lastTickTime 10000 and now 10600 add 600.
        if (isRecording()) {
            //不满足条件的，数据直接丢弃
            if (pendingLagTime >= 200L) {
                double lagTime = SmoothnessUtil.calculateLagWeight(pendingLagTime);
                //卡顿权重
                totalLagTime += lagTime;

                if (null != tinyAppMonitor) {
                    tinyAppMonitor.addLagValue((long) lagTime);
                }
            }
            pendingLagTime = 0;

            if (lastTickTime > 0) {
                totalMonitoredTime += SystemClock.elapsedRealtime() - lastTickTime;
            }
            lastTickTime = SystemClock.elapsedRealtime();
        } else {
            // When not recording, the raw pending lag is added without weighting and the baseline
            // is cleared, so idle time before the next startCal is not counted as monitored.
            totalLagTime += pendingLagTime;
            pendingLagTime = 0;
            lastTickTime = 0;
        }
    }

    private synchronized void resetCounters() {
        pendingLagTime = 0;
        totalLagTime = 0;
        totalMonitoredTime = 0;
    }

    private static boolean isMainThread() {
        // The main thread is recognised by its thread name alone.
        return "main".equals(Thread.currentThread().getName());
    }

    @Override
    public void println(String line) {
        // ">"开头表示消息开始分发，"<"开头表示消息分发结束
        if (isRecording() && !TextUtils.isEmpty(line)) {
            if (line.startsWith(">")) {
                dispatchStartTime = SystemClock.elapsedRealtime();
                lastDispatchStartTime = dispatchStartTime;
            } else if (line.startsWith("<")) {
                lastDispatchStartTime = 0;
                // Skips a dispatch whose ">" came before recording began or before a reset, since
                // its start is unknown.
                if (dispatchStartTime > 0) {
                    long timeCost = SystemClock.elapsedRealtime() - dispatchStartTime;
                    // For example, ">" at 5000 and "<" at 5120 add 120 ms.
                    pendingLagTime += timeCost;
                    // A frame message always closes the window. Otherwise the window closes only
                    // when no message is ready to run, so queued back-to-back messages add up:
                    // three 80 ms messages give 240 ms, which passes the 200 ms cutoff.
                    if (line.contains("android.view.Choreographer$FrameHandler")) {
                        flushWindow(false);
                    } else {
                        if (null == getNextMessage()) { //消息队列中暂无可立即处理的消息
                            flushWindow(false);
                        }
                    }
                }
            }
        }
    }

    //结算累计的卡顿时长，监控满1分钟时计算并保存流畅度得分
    private synchronized void flushWindow(boolean force) {
        //penaltyApplied时扣除900ms
        if (penaltyApplied) {
            // With the penalty set, 1300 ms becomes 400 ms and 700 ms becomes 0.
            if (pendingLagTime >= 900L) {
                pendingLagTime -= 900L;
            } else {
                pendingLagTime = 0;
            }
        }

        //对上报的日志做进一步处理
        if (pendingLagTime >= 200L) {
            // Receives the value after the penalty, together with the flag, before the flag is
            // cleared below.
            SmoothnessEventHandler.getInstance(context).dispatchDuration(pendingLagTime, penaltyApplied);
        }
        penaltyApplied = false; //相当于复位

        // Must follow the report, because updateLagTime clears pendingLagTime and moves the
        // monitored-time baseline forward.
        updateLagTime();

        //最少应该要凑够1分钟吧？
        if (totalMonitoredTime >= TimeUnit.MINUTES.toMillis(1)) {
            //计算最近一分钟的流畅度得分
            double smoothnessScore = SmoothnessUtil.calculateSmoothnessScore(totalLagTime, totalMonitoredTime);

            // A score outside 0–100 is not saved, and since only saveScore resets the counters,
            // the totals keep growing into the next flush.
            if (0 <= smoothnessScore && smoothnessScore <= 100) {
                LoggerFactory.getTraceLogger().info("MainLooperMonitor", "lastMinute smoothness score:" + smoothnessScore);
                saveScore((long) smoothnessScore);
            }
            //降低抽样次数，todayCount >= 10 后当天不再监控
            if (APMUtil.isSamplingRestricted()) {
                // Each completed scoring minute uses one unit of the daily quota; with force=true
                // from stopCal the stop is skipped to avoid re-entering it.
                incrementDailyCount();
                if (!shouldMonitor()) {
                    if (!force) { //防止重复stopMonitor后，又进入这个调用
                        stopCal();
                    }
                }
            }
        }
    }

    /*
    得分是否在0到100之间
     */
    private static boolean isValidScore(long score) {
        return score >= 0 && score <= 100;
    }

    private void saveScore(long last1MinuteScore) {
        synchronized (MainLooperMonitor.class) {
            // On the first call the saved score is loaded, using the tiny-app key or the device
            // key according to isTinyApp; a missing, out-of-range or unreadable value starts an
            // empty average.
            if (scoreCount == -1) { //第一次调用时,取出已保存的得分存到storedScore里面
                try {
                    SharedPreferences sp = APMUtil.getSharedPreferences(this.context);
                    storedScore = sp.getLong(isTinyApp ? "TINYAPP_SMOOTHNESS_SCORE" : "SMOOTHNESS_SCORE", storedScore);
                    if (isValidScore(storedScore)) { //0<=score<=100
                        scoreCount = 1;
                    } else { //score<0 || score>100
                        storedScore = Long.MAX_VALUE;
                        scoreCount = 0;
                    }
                } catch (Exception e) {
                    storedScore = Long.MAX_VALUE;
                    scoreCount = 0;
                }
            }

            // Long.MAX_VALUE means no score yet. Otherwise this keeps a running mean truncated to
            // long: for storedScore 80, scoreCount 3 and a new 60, 80×0.75 + 60×0.25 = 75, and the
            // count becomes 4.
            if (storedScore == Long.MAX_VALUE) {
                storedScore = last1MinuteScore;
                scoreCount = 1;
            } else {//保存一分钟的得分到总的得分
                storedScore = (long) (storedScore * (scoreCount / (scoreCount + 1.0)) + last1MinuteScore * (1 / (scoreCount + 1.0)));
                scoreCount++;
            }
            // Clears the totals so the next minute is scored on its own.
            resetCounters(); //重置累计值
            try {//保存deviceTotalScore
                SharedPreferences sp = APMUtil.getSharedPreferences(this.context);
                // A tiny-app score also stores its app id, app type and process alias beside it.
                if (isTinyApp) {
                    sp.edit().putLong("TINYAPP_SMOOTHNESS_SCORE", storedScore).putString("TINYAPP_SMOOTHNESS_APPID", currentAppId).putString("APM_APP_TYPE", appType).putString("APM_PROCESS", LoggerFactory.getProcessInfo().getProcessAlias()).apply();
                } else {
                    sp.edit().putLong("SMOOTHNESS_SCORE", storedScore).apply();
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MainLooperMonitor", "Save deviceTotalScore Failed", e);
            }
            LoggerFactory.getTraceLogger().debug("MainLooperMonitor", "Device total smoothness score: " + storedScore);
        }
    }

    public final String getStoredDeviceScore() {
        // The score is read and then cleared: it falls back to the in-memory value, resets the
        // running average to empty, and removes the stored key. A missing value leaves
        // Long.MAX_VALUE, which fails the range check and returns null.
        synchronized (MainLooperMonitor.class) {
            long finalScore;
            try {
                finalScore = APMUtil.getSharedPreferences(this.context).getLong("SMOOTHNESS_SCORE", storedScore);
            } catch (Exception e) {
                finalScore = storedScore;
            }
            // 读取完成后，清空当前的值
            try {
                storedScore = Long.MAX_VALUE;
                scoreCount = 0;
                APMUtil.getSharedPreferences(this.context).edit().remove("SMOOTHNESS_SCORE").apply();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MainLooperMonitor", "reset StoredScore Failed", e);
            }
            return isValidScore(finalScore) ? String.valueOf(finalScore) : null;
        }
    }

    public final String getStoredTinyAppScore() {
        // Works like getStoredDeviceScore but on the tiny-app key; both clear the same in-memory
        // storedScore and scoreCount.
        synchronized (MainLooperMonitor.class) {
            long finalScore;
            String key = "TINYAPP_SMOOTHNESS_SCORE";
            try {
                finalScore = APMUtil.getSharedPreferences(context).getLong(key, storedScore);
            } catch (Exception e) {
                finalScore = storedScore;
            }

            // 读取完成后，清空当前的值
            try {
                storedScore = Long.MAX_VALUE;
                scoreCount = 0;
                APMUtil.getSharedPreferences(this.context).edit().remove(key).apply();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MainLooperMonitor", "reset StoredScore Failed", e);
            }
            return isValidScore(finalScore) ? String.valueOf(finalScore) : null;
        }
    }

    /**
     * Returns the message the queue could run right now, or null when the queue is empty, its next
     * message is not yet due, or reflection fails; println treats null as an idle queue and closes
     * the window.
     */
    private Message getNextMessage() { //利用反射获取Looper下一个的消息(message)
        if (!isMainThread()) {
            throw new RuntimeException("getNextMessage called outside main thread");
        }
        MessageQueue mQueue = Looper.myQueue();
        // Holds the queue's monitor while reading its private fields and links.
        synchronized (mQueue) {
            Message rMsg = null;
            try {
                long now = SystemClock.uptimeMillis();

                // MessageQueue的mMessages即为队首的message
                try {
                    if (null == messagesField) {
                        messagesField = MessageQueue.class.getDeclaredField("mMessages");
                        messagesField.setAccessible(true);
                    }
                    rMsg = (Message) messagesField.get(mQueue);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("MainLooperMonitor", e);
                }

                // 队首为同步屏障时，查找其后的第一个异步消息
                if (null != rMsg && null == rMsg.getTarget()) {
                    do {
                        try {
                            if (null == nextField) {
                                nextField = Message.class.getDeclaredField("next");
                                nextField.setAccessible(true);
                            }
                            rMsg = (Message) nextField.get(rMsg);

                            if (null == isAsynchronousMethod) {
                                isAsynchronousMethod = Message.class.getDeclaredMethod("isAsynchronous");
                                isAsynchronousMethod.setAccessible(true);
                            }

                            boolean isAysn = false;
                            if (null != rMsg) {
                                isAysn = ((Boolean)isAsynchronousMethod.invoke(rMsg)).booleanValue();
                            }

                            if (null == rMsg || isAysn) {
                                break;
                            }
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().warn("MainLooperMonitor", e);
                            break;
                        }
                    } while (true);
                }

                if (null == rMsg) {
                    return rMsg;
                } else if (rMsg != null && now < rMsg.getWhen()) { //rMsg不为空，并且还没到处理时间
                    rMsg = null;
                }
            } catch (Throwable e) {
                return null;
            }
            return rMsg;
        }
    }

    //初始化prefs
    private void ensurePrefs() {
        if (prefs == null) {
            prefs = APMUtil.getSharedPreferences(context.getApplicationContext());
        }
    }

    //距上次记录超过1天（并重置当天次数），或当天次数小于10时返回true，其他情况返回false
    private boolean shouldMonitor() {
        // The first call ever stores now as the day start. More than 24 hours from that start, in
        // either direction, begins a new day and resets the count; within the day, 10 or more
        // sessions return false, and any exception also returns false.
        boolean result = true;
        try {
            long nowTime = System.currentTimeMillis();
            ensurePrefs(); //初始化
            if (lastDayTime == -1) {
                lastDayTime = prefs.getLong("SMOOTHNESS_KEY_LAST_DAY_TIME", -1);
            }

            if (lastDayTime == -1) {
                lastDayTime = nowTime;
                prefs.edit().putLong("SMOOTHNESS_KEY_LAST_DAY_TIME", lastDayTime).apply();
            }

            //超过一天，重置当天次数并返回true
            if (Math.abs(nowTime - lastDayTime) > TimeUnit.DAYS.toMillis(1)) {
                lastDayTime = nowTime;
                prefs.edit().putLong("SMOOTHNESS_KEY_LAST_DAY_TIME", lastDayTime).apply();
                resetDailyCount();
            } else {
                if (getDailyCount() >= 10L) {
                    result = false;
                }
            }

        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
            result = false;
        }
        return result;
    }

    /**
     * Loads the count lazily, adds one and persists it with apply under the class lock.
     */
    private void incrementDailyCount() {
        synchronized (MainLooperMonitor.class) {
            try {
                ensurePrefs();
                if (todayCount == -1) {
                    todayCount = prefs.getLong("SMOOTHNESS_KEY_TIME_TODAY", 0);
                }

                todayCount += 1;
                prefs.edit().putLong("SMOOTHNESS_KEY_TIME_TODAY", todayCount).apply();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
            }
        }
    }

    private void resetDailyCount() {
        synchronized (MainLooperMonitor.class) {
            try {
                ensurePrefs();
                todayCount = 0;
                prefs.edit().putLong("SMOOTHNESS_KEY_TIME_TODAY", todayCount).apply();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
            }
        }
    }

    private long getDailyCount() {
        synchronized (MainLooperMonitor.class) {
            try {
                ensurePrefs();
                if (todayCount == -1) {
                    todayCount = prefs.getLong("SMOOTHNESS_KEY_TIME_TODAY", 0);
                }
                return todayCount;
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
            }
            // Reached only when reading failed; returning the cap makes shouldMonitor stop
            // monitoring.
            return 10L;
        }
    }

    /**
     * 清空已上报的卡顿堆栈
     */
    public final synchronized void clearReportedStacks() {
        // Clears the static set shared by every report.
        reportedStacks.clear();
    }

    /**
     * Runs on the APMTimer thread about every 250 ms and needs the same dispatch start on two
     * ticks before measuring. For example, with a 750 ms threshold and a dispatch started at
     * 10000, a tick at 10100 records it, and the first tick at 10750 or later reports it once; so
     * the reported time falls between the threshold and about 250 ms past it.
     */
    private final class LagCheckTimerJob extends APMTimerJob {
        private long lastSeenDispatch = 0;

        @Override
        protected final void execute() {
            long now = SystemClock.elapsedRealtime();
            boolean flag = false;

            if (recording) {
                long lastDispatch;
                synchronized (MainLooperMonitor.class) {
                    if (lastSeenDispatch == 0) { //lastSeenDispatch从0开始
                        lastSeenDispatch = lastDispatchStartTime;
                        return;
                    } else if (lastDispatchStartTime == 0) { //当前没有正在分发的消息
                        lastSeenDispatch = 0;
                        return;
                    } else if (lastSeenDispatch != lastDispatchStartTime) { //开始分发了新的消息
                        lastSeenDispatch = lastDispatchStartTime;
                        return;
                    }
                    lastDispatch = now - lastSeenDispatch; //得到当前处理调度消息的时长
                    if (lastDispatch >= lagThresholdMs && lastSeenDispatch != lastReportedStart) { //达到阈值，且这次分发尚未上报
                        flag = true;
                        lastReportedStart = lastSeenDispatch;
                    }
                }
                if (flag) {
                    // The trace is taken while the long dispatch is still running, as seen on this
                    // tick.
                    Throwable throwable = ANRError.NewMainOnly();
                    String lagStack = Log.getStackTraceString(throwable);
                    // The set is trimmed only here: a repeat that arrives while it holds 10 or
                    // more stacks empties it, after which those stacks can be reported again.
                    if (reportedStacks.contains(lagStack)) {
                        if (reportedStacks.size() >= 10) {
                            reportedStacks.clear();
                        }
                        //重复的卡顿堆栈不再上报
                    } else {
                        reportedStacks.add(lagStack);
                        // Only sampled stalls go to the mPaaS lag log, while every new stack goes
                        // to the trace log below.
                        if (SmoothnessUtil.isSampled()) {
                            Map<String, String> actionExtParams = new HashMap<String, String>();
                            actionExtParams.put("stackFrame", lagStack);
                            actionExtParams.put("currentPage", currentPage);
                            if (NebulaUtil.isNebulaActivity(currentPage)) {
                                String url = ANRUtil.getCurrentUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    actionExtParams.put("currentUrl", url);
                                }
                            }
                            actionExtParams.put("isTinyApp", (isTinyApp ? "1" : "0"));
                            actionExtParams.put("lagAppId", currentAppId);
                            actionExtParams.put("appType", appType);
                            // The duration measured on this tick, not the final length of the
                            // dispatch.
                            actionExtParams.put("lagTime", String.valueOf(lastDispatch));
                            actionExtParams.put("current_startup",
                                    String.valueOf(MonitorFactory.getTimestampInfo().getClientCurrentStartupTime()));
                            LoggerFactory.getMpaasLogger().lag(actionExtParams);
                        }
                        LoggerFactory.getTraceLogger().error("MainLooperMonitor", "AppID:" + currentAppId + " isTinyApp:" + isTinyApp + " ActivityName:" + currentPage + " showing takes around " + lagThresholdMs + "-" + (lagThresholdMs + 250) + " ms."
                                , throwable
                        );
                    }
                }
            }
        }
    }
}
