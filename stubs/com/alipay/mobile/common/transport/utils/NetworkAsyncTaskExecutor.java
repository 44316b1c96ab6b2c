// Stand-in for the mPaaS transport's NetworkAsyncTaskExecutor (not served): runs network tasks one after another on
// a background thread.
package com.alipay.mobile.common.transport.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class NetworkAsyncTaskExecutor {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "network-serial");
            t.setDaemon(true);
            return t;
        }
    });

    public static Future<?> executeSerial(Runnable task) {
        return SERIAL.submit(task);
    }
}
