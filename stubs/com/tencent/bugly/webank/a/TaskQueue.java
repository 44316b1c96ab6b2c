// Stand-in for the crash reporter's task queue (class not in the tree): runs its jobs one after another on a background thread, at once or after a delay.
package com.tencent.bugly.webank.a;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskQueue {
    private static TaskQueue instance;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "BuglyTasks");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        executor.schedule(task, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }
}
