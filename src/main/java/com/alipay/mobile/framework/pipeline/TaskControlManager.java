/*
 * Keeps a per-thread count of running resource-heavy tasks, and offers static switches that pause,
 * resume or delay the pipeline, thread pools, handlers and runnables. Each thread gets its own
 * instance through a ThreadLocal. start() and end() must be paired on the same thread, and the
 * instance is dropped once its count returns to zero. As a result, isSensitive() is true only
 * between an unmatched start() and its end(). The static methods only forward to the pausable
 * classes and share no state with the counter.
 */
package com.alipay.mobile.framework.pipeline;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.handler.PausableHandler;

/**
 * @ClassName: TaskControlManager
 * @Description: 提供启动阶段性能控制的相关接口
 */
public final class TaskControlManager {

    /** 类实例 */
    private final static ThreadLocal<TaskControlManager> instanceHolder = new ThreadLocal<TaskControlManager>();
    /** 当前线程执行任务的计数器 */
    private int count;

    /**
     * Lazily creates and stores an instance for the calling thread, so each thread sees only its
     * own counter.
     */
    public static TaskControlManager getInstance() {
        TaskControlManager TaskControlManager = instanceHolder.get();
        if (TaskControlManager == null) {
            TaskControlManager = new TaskControlManager();
            instanceHolder.set(TaskControlManager);
        }

        return TaskControlManager;
    }

    private TaskControlManager() {

    }

    /**
     * @Description: 登记开始行为
     * @return void
     */
    public final void start() {
        // Works on the calling thread's instance, so the count follows whichever thread calls.
        TaskControlManager manager = TaskControlManager.getInstance();
        manager.count++;
        LoggerFactory.getTraceLogger().info("TaskControlManager", Thread.currentThread() + " start -- count = " + count);
    }

    /**
     * @Description: 登记结束行为
     * @return void
     */
    public final void end() {
        TaskControlManager manager = TaskControlManager.getInstance();
        manager.count--;
        LoggerFactory.getTraceLogger().info("TaskControlManager", Thread.currentThread() + " end -- count = " + count);

        // Removing the instance at zero frees the ThreadLocal slot, and the next start() on this
        // thread begins a fresh instance at zero.
        if (manager.count == 0) {
            instanceHolder.remove();
        }
    }

    /**
     * @Description: 当前线程是否存在并发的资源抢占型任务
     * @return boolean
     */
    public final boolean isSensitive() {
        boolean result = false;
        // Reads the holder without creating an instance, so a thread that never called start()
        // gets false.
        TaskControlManager manager = instanceHolder.get();
        if (manager != null) {
            result = (manager.count > 0);
        }

        return result;
    }

    /**
     * 设置 Pipeline 暂停时间
     * @param seconds 暂停时间，单位s
     */
    public static void setPipelinePauseTime(int seconds) {
        PausableRunnable.setAwaitTime(seconds);
    }

    /**
     * 设置线程池暂停时间
     * @param seconds 暂停时间
     */
    public static void setThreadPoolPauseTime(int seconds) {
        // Applies the same wait, in seconds, to both the plain and the scheduled pausable pools.
        PausableThreadPoolExecutor.setAwaitTime(seconds);
        PausableScheduledThreadPool.setAwaitTime(seconds);
    }

    public static void pauseThreadPool() {
        PausableThreadPoolExecutor.pause();
        PausableScheduledThreadPool.pause();
    }

    public static void resumeThreadPool() {
        PausableThreadPoolExecutor.resume();
        PausableScheduledThreadPool.resume();
    }

    public static void pausePipeline() {
        PausableRunnable.pause();
        TimeoutPipeline.pause();
    }

    public static void resumePipeline() {
        PausableRunnable.resume();
        TimeoutPipeline.resume();
    }

    public static void pauseHandler() {
        PausableHandler.pauseAll();
    }

    public static void resumeHandler() {
        PausableHandler.resumeAll();
    }

    public static void enableTaskDelay(boolean delay) {
        DelayedRunnable.enableDelay(delay);
    }

    public static void enableTaskDelay(boolean delay, int min, int max) {
        DelayedRunnable.enableDelay(delay, min, max);
    }
}
