// Stand-in for mPaaS logging's async task executor (not served): one background thread for log work.
package com.alipay.mobile.common.logging.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LoggingAsyncTaskExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "logging-async");
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void schedule(Runnable task, long delay, TimeUnit unit) {
        EXECUTOR.schedule(task, delay, unit);
    }
}
