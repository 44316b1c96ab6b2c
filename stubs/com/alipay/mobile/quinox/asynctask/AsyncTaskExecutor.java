// Stand-in for Quinox's AsyncTaskExecutor (not served): background pools for framework tasks, a scheduler, and
// serial queues by name.
package com.alipay.mobile.quinox.asynctask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool(daemon("async-task"));
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, daemon("async-timer"));
    private final Map<String, ExecutorService> serials = new ConcurrentHashMap<>();

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    public void execute(Runnable task, String name) {
        pool.execute(task);
    }

    public synchronized void executeSerially(String queue, Runnable task, String name) {
        ExecutorService serial = serials.get(queue);
        if (serial == null) {
            serial = Executors.newSingleThreadExecutor(daemon(queue));
            serials.put(queue, serial);
        }
        serial.execute(task);
    }

    public void schedule(Runnable task, String name, long delay, TimeUnit unit) {
        scheduler.schedule(task, delay, unit);
    }

    public void scheduleTimer(Runnable task, String name, long delayMillis) {
        scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
