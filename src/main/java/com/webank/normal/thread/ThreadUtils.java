/*
 * execute wraps each task in an ExecutorTask and submits it to a fixed pool of three threads, so
 * tasks may run concurrently or out of order. runOnUiThread posts the task to the main looper's
 * handler.
 */
package com.webank.normal.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <br>类描述： 线程工具类
 */
public final class ThreadUtils {
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

    public static void execute(Runnable task) {
        threadPool.submit(new ExecutorTask(task));
    }

    public static void runOnUiThread(Runnable task) {
        mHandler.post(task);
    }
}
