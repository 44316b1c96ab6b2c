/*
 * Wraps a Runnable and runs it directly on whichever thread calls run.
 */
package com.webank.normal.thread;

/**
 * 线程任务执行器
 *
 */
final class ExecutorTask implements Runnable {

    final Runnable task;

    ExecutorTask(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }

}
