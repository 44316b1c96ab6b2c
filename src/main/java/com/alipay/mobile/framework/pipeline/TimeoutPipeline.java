/*
 * Runs pipeline tasks like its parent but arms a watchdog for each task. If the task is still the
 * active one when the watchdog fires, it is marked over time and next() is called so the following
 * tasks proceed. The next task after such a timeout runs on the separate over-time executor
 * instead. A static pause flag, shared by all instances, lengthens the next watchdog by the pause
 * time still remaining, or clears the pause once awaitTime seconds have passed. The instance lock
 * guards the watchdog, the timeout flag and the active-task check.
 */
package com.alipay.mobile.framework.pipeline;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 带超时功能的Pipeline：任务在设定的时限内没有执行完成，就会强制调用next()，后续任务正常开始执行
 */
public class TimeoutPipeline extends StandardPipeline {

    /** 看门狗 */
    private ScheduledFuture<?> watchDog;

    /** 看门狗事件 */
    private final TimeoutTask timeoutTask = new TimeoutTask();

    /** 超时时间，单位毫秒 */
    protected long mTimeout;

    /** 标志是否已经超时 */
    private volatile boolean timedOut;

    /** 调度线程池 */
    private ScheduledThreadPoolExecutor overTimeExecutor;

    /** Pipeline 是否被暂停 */
    private volatile static boolean paused;

    /** 暂停开始时间 */
    private volatile static long pauseStartTime;

    /** 设置暂停时间*/

    private volatile static int awaitTime = PausableRunnable.getAwaitTime();

    public TimeoutPipeline(String name) {
        this(name, null);
    }

    public TimeoutPipeline(String name, Executor executor, long timeout, ScheduledThreadPoolExecutor overTimeExecutor) {
        super(name, executor);
        mTimeout = timeout;
        this.overTimeExecutor = overTimeExecutor;
    }

    public TimeoutPipeline(String name, Executor executor) {
        // Defaults to a one-second timeout and a single-thread pausable scheduled pool, which
        // serves both for watchdogs and for over-time tasks.
        this(name, executor, TimeUnit.SECONDS.toMillis(1), new PausableScheduledThreadPool(1));
    }

    /**
     * 设置暂停等待时间，单位s
     */
    static void setAwaitTime(int time) {
        awaitTime = time;
    }

    public static void pause() {
        synchronized (TimeoutPipeline.class) {
            paused = true;
            // elapsedRealtime keeps counting through deep sleep, so the pause length measured in
            // execute() includes sleep time.
            pauseStartTime = SystemClock.elapsedRealtime();
        }
    }

    public static void resume() {
        synchronized (TimeoutPipeline.class) {
            paused = false;
            pauseStartTime = -1;
        }
    }

    /**
     * 设置线程超时时间
     */
    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void setOverTimeExecutor(ScheduledThreadPoolExecutor holderThread) {
        overTimeExecutor = holderThread;
    }

    /**
     * 执行任务，并监控执行时间
     */
    @Override
    protected void execute(PipelineRunnable runnable) {
        synchronized (this) {
            if (paused) {
                // 检测是否超数据等待时间，如果超过等待时间，则直接恢复，不再挂起，如果你未超过等待时间，则等待的时间重新计算
                long elapsedTime = SystemClock.elapsedRealtime() - pauseStartTime;
                // Example: awaitTime is 3 s, the pause began 1000 ms ago and mTimeout is 1000 ms,
                // so 2000 ms remain and the watchdog fires after 3000 ms; at 3500 ms elapsed the
                // pause is cleared instead and the plain timeout applies.
                if (elapsedTime > TimeUnit.SECONDS.toMillis(awaitTime)) { // 超过重新设置时间
                    paused = false;
                    pauseStartTime = -1;
                    scheduleWatchDog(runnable, mTimeout);
                } else {
                    long remainTime = TimeUnit.SECONDS.toMillis(awaitTime) - elapsedTime;
                    scheduleWatchDog(runnable, mTimeout + remainTime);
                }
            } else {
                // 看看是否存在一个已经超时的任务，如果有，则用另一个线程来执行这个任务
                if (timedOut) {
                    // This task skips the watchdog and super.execute() and runs on the over-time
                    // executor; clearing the flag means only the first task after a timeout is
                    // diverted.
                    overTimeExecutor.execute(runnable);
                    timedOut = false;
                    return;
                } else {
                    scheduleWatchDog(runnable, mTimeout);
                }
            }
        }
        super.execute(runnable);
    }

    private void scheduleWatchDog(PipelineRunnable runnable, long delayInMilliseconds) {
        // A timeout of zero or less disables the watchdog. Because one TimeoutTask is shared, the
        // previous future is cancelled before the task is pointed at the new target.
        if (mTimeout > 0) {
            // cleanup last watchdog
            if (watchDog != null) {
                watchDog.cancel(true);
            }

            timeoutTask.setTargetTask(runnable);
            watchDog = overTimeExecutor.schedule(timeoutTask, delayInMilliseconds, TimeUnit.MILLISECONDS);
            LoggerFactory.getTraceLogger().info("TimeoutPipeline",
                    runnable.mThreadName + " set a watch dog, timeout = " + delayInMilliseconds);
        }
    }

    /**
     * 线程超时任务
     */
    class TimeoutTask implements Runnable {

        PipelineRunnable mTargetTask;

        void setTargetTask(PipelineRunnable runnable) {
            mTargetTask = runnable;
        }

        /**
         * 超时
         */
        @Override
        public void run() {
            try {
                synchronized (TimeoutPipeline.this) {
                    // 超时的线程已经被替换
                    if (mActive != mTargetTask) {
                        return;
                    } else {
                        // need to check if the thread is over time
                        if (null != mActive && !mActive.setOverTime()) {
                            return;
                        }

                        watchDog = null;
                        // This flag makes the following execute() send its task to the over-time
                        // executor.
                        timedOut = true;
                        LoggerFactory.getTraceLogger().warn("TimeoutPipeline",
                                "time out : [" + mTargetTask.mThreadName + "], force to call Pipeline.next()");
                        next();
                    }
                }
            } catch (Throwable e) {
                // do nothing
            }
        }
    }
}
