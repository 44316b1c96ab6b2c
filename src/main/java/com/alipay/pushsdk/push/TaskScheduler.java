/*
 * Runs submitted Runnables one at a time on a single background thread, in submission order. Each
 * is wrapped in a TrackedTask that updates a shared pending-task count in TaskTracker. The count
 * rises when a task is wrapped, before it is queued, and falls when it finishes, so it covers both
 * queued and running tasks.
 */
package com.alipay.pushsdk.push;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务计划
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
final class TaskScheduler {

    /**
     * 任务跟踪器, 计算Task的次数
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
    private static final class TaskTracker {
        private final String tag = "TaskTracker";

        /**
         * Changed only under the instance lock through the two synchronized methods below.
         */
        private int taskCount;

        private TaskTracker() {
            this.taskCount = 0;
        }

        private synchronized void incrementCount() {
            this.taskCount++;
            LogUtil.d(this.tag, "Incremented task count to " + taskCount);
        }

        private synchronized void decrementCount() {
            this.taskCount--;
            LogUtil.d(this.tag, "Decremented task count to " + taskCount);
        }
    }

    /**
     * 任务
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
    private static final class TrackedTask implements Runnable {
        private Runnable task;
        private TaskTracker tracker;

        TrackedTask(TaskTracker tracker, Runnable task) {
            this.task = task;
            this.tracker = tracker;
            // Counted at wrapping time on the submitting thread, so tasks still waiting in the
            // queue are included.
            this.tracker.incrementCount();
        }

        @Override
        public final void run() {
            // Exceptions from the task are logged instead of propagated; the finally block
            // decrements the count whether the task returns or throws.
            try {
                this.task.run();
            } catch (Exception e) {
                LogUtil.w("TaskScheduler", "Running exception " + e);
            } finally {
                this.tracker.decrementCount();
            }
        }
    }


    private ExecutorService executor;
    private TaskTracker tracker;

    public TaskScheduler() {
        this.executor = Executors.newSingleThreadExecutor();
        this.tracker = new TaskTracker();
    }

    /**
     * 提交任务
     *
     * @param task 任务实例
     */
    public final void submit(Runnable task) {
        this.executor.submit(new TrackedTask(this.tracker, task));
    }

    /**
     * 关闭线程
     */
    public final void shutdown() {
        // Stops accepting new tasks; tasks already queued still run.
        this.executor.shutdown();
    }
}
