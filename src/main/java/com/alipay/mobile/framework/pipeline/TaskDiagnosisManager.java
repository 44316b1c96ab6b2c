/*
 * Runs task-status analyses for named sections on a background thread and reports each section's
 * result through a callback. start() and end() only post work to a lazily created HandlerThread,
 * so the posted work reads and writes the shared section map on that one thread, in posting order.
 * A section must be started before end() has anything to report. end() stops the analysis,
 * serializes and converts its result, destroys the analysis and removes it from the map, then
 * passes the string to the callback. The class also converts jiffies to milliseconds from the
 * system clock tick rate and caches that value.
 */
package com.alipay.mobile.framework.pipeline;

import android.os.Handler;
import android.os.HandlerThread;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.pipeline.analysis.TaskStatusAnalysis;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 任务运行诊断实现的单例类. */
public class TaskDiagnosisManager implements TianyanLoggingDelegator.ITaskDiagnosis {

    /** 每个jiffy包含的time时间,单位为毫秒. */
    private static long jiffyMillis;
    /** 分析请求handler. */
    private Handler handler;
    /** Key:段名，Value:分析对象. */
    private static Map<String, TaskStatusAnalysis> analysisMap = new ConcurrentHashMap<String, TaskStatusAnalysis>();

    /**
     * The holder class defers creating the single instance until getInstance() first loads it.
     */
    private static class SingletonHolder {
        private static final TaskDiagnosisManager instance = new TaskDiagnosisManager();
    }

    private TaskDiagnosisManager() {
    }

    public static TaskDiagnosisManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 开始对指定段的分析.
     */
    private void startAnalysis(String section) {
        // Reuses an existing analysis for the section, so a repeated start() restarts the same
        // object instead of creating a second one.
        TaskStatusAnalysis threadStatusAnalysis = analysisMap.get(section);
        if (threadStatusAnalysis == null) {
            threadStatusAnalysis = new TaskStatusAnalysis(section, handler);
            analysisMap.put(section, threadStatusAnalysis);
        }
        threadStatusAnalysis.startAnalysis();
    }

    private static void endAnalysis(String section) {
        TaskStatusAnalysis threadStatusAnalysis = analysisMap.get(section);
        if (threadStatusAnalysis != null) {
            threadStatusAnalysis.endAnalysis();
        }
    }

    /**获取段的分析结果. */
    private static String collectAnalysisResult(String section) {
        String result = null;
        TaskStatusAnalysis threadStatusAnalysis = analysisMap.get(section);
        if (threadStatusAnalysis != null) {
            // The result is read before the analysis destroys itself and leaves the map, so a
            // later start() with the same name begins fresh; a section that was never started
            // yields null.
            String tmp = TaskStatusAnalysis.parcelToString(threadStatusAnalysis.collectAnalysis());
            threadStatusAnalysis.destroySelf();// 自己销毁
            analysisMap.remove(section);
            result = TaskStatusAnalysis.convertToMdapString(tmp);// 转换为mdap格式
        }
        return result;
    }

    /**
     * Convert Jiffy to Millisecond.
     */
    public static long jiffyToMillisScale() {
        if (jiffyMillis <= 0) {
            long start = System.currentTimeMillis();
            // sysconf(_SC_CLK_TCK) 返回每秒的时钟滴答数
            jiffyMillis = 1000 / Sysconf.getScClkTck(-1L);
            LoggerFactory.getTraceLogger().info("TaskDiagnosisManager",
                    "getScClkTck cost = " + (System.currentTimeMillis() - start) + ", jiffyMillis = " + jiffyMillis);
        }
        return jiffyMillis;
    }

    @Override
    public void start(final String section) {
        try {
            ensureHandler();
            // Only failures from creating the handler or posting are caught here; the posted work
            // runs later on the diagnosis thread, outside this try.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startAnalysis(section);
                }
            });
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger()
                    .error("TaskDiagnosisManager", "start " + section + " task diagnosis fail", e);
        }
    }

    @Override
    public void end(final String section, final TianyanLoggingDelegator.ITaskDiagnosisCallback taskDiagnosisCallback) {
        try {
            ensureHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endAnalysis(section);
                    String analysisResult = collectAnalysisResult(section);
                    // The callback receives null as the result when no analysis existed for the
                    // section.
                    if (taskDiagnosisCallback != null) {
                        taskDiagnosisCallback.onCallback(section, analysisResult);
                    }
                }
            });
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger()
                    .error("TaskDiagnosisManager", "end " + section + " task diagnosis fail", e);
        }
    }

    @Override
    public long getJiffyToMillisScale() {
        return jiffyToMillisScale();
    }

    private void ensureHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("taskDiagnosis");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }
}
