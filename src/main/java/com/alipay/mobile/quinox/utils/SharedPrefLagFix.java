/*
 * Below Android API 26, this code uses reflection to replace two private static members of
 * android.app.QueuedWork so that pending SharedPreferences disk writes stop stalling their
 * callers. The pending-finisher queue is swapped for SpRunnableProxy, which hands out queued
 * runnables only to a poll made from ActivityThread.handleSleeping. waitToFinish and timeWait
 * drain that queue directly. The single-thread executor is swapped for SpThreadPoolProxy, which
 * wraps each executed task in SpWriteToDiskRunnableProxy. That wrapper runs the write on its own
 * bounded pool, waits up to sTaskTimeOut seconds, and on timeout calls setDiskWriteResult(false)
 * on the commit result to release waiting threads. fixLag must succeed before waitToFinish or
 * timeWait is called, since both dereference sRunnableProxy.
 */
package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * sp writeToDisk线程阻塞修复
 */
public class SharedPrefLagFix {

    private final static String TAG = "SharedPrefLagFix";

    /**
     * 最大信任数，如果超过这个值，不再信任外部的线程池（说明可能出现卡顿）
     */
    private static final int MAX_ALLOW_FAIL_COUNT = 3;

    /**
     * Budget in milliseconds for timeWait: once the total time since draining began exceeds it,
     * draining stops.
     */
    private static final long DEFAULT_SINGLE_TASK_TIME_OUT = 200;

    /**
     * Default wait, in seconds, for one forwarded disk write; the "quinox_fix_lag_wait_time"
     * preference can override it.
     */
    private static final int DEFAULT_TASK_WAIT_TIME = 4;
    /**
     * Limits the number of writes forwarded at once and is also the maximum thread count of the
     * write pool; the "quinox_fix_lag_max_thread" preference can override it.
     */
    private static int sAllowFailCount = MAX_ALLOW_FAIL_COUNT;
    private static long sTaskTimeOut = DEFAULT_TASK_WAIT_TIME;

    /**
     * Assigned at the start of the one-time replacement, before any step that can fail, so a later
     * fixLag call never retries, even after an early return.
     */
    private static SpRunnableProxy sRunnableProxy;
    private static ExecutorService sExecutorProxy;

    public static void fixLag(Context context) {
        // Nothing is replaced on API 26 and later; waitToFinish and timeWait use the same cutoff
        // and do nothing there too.
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }

        Class<?> queueWorkClass;
        try {
            queueWorkClass = Class.forName("android.app.QueuedWork");
        } catch (ClassNotFoundException e) {
            logError(TAG, "can not found class: android.app.QueueWork, do not fixLag");
            return;
        }

        // 只允许替换一次
        if (sRunnableProxy == null) {
            sRunnableProxy = new SpRunnableProxy();
            try {
                // The static finisher queue is read through its private field so its contents can
                // be moved into the proxy.
                Field pendingWorkField = queueWorkClass.getDeclaredField("sPendingWorkFinishers");
                pendingWorkField.setAccessible(true);
                ConcurrentLinkedQueue<Runnable> queue = (ConcurrentLinkedQueue<Runnable>)pendingWorkField.get(null);

                // Finishers already queued are copied into the proxy before the swap so none are
                // lost; if any add fails, the original queue stays in place.
                for (Runnable runnable : queue) {
                    if (!sRunnableProxy.add(runnable)) {
                        logError(TAG, "add runnable:" + runnable + " failed, do not replace " +
                                "the QueuedWork's Runnable");
                        return;
                    }
                }

                // From here on, finishers added through QueuedWork go into the proxy, and
                // QueuedWork's own polls go through its filtered poll.
                pendingWorkField.set(null, sRunnableProxy);
                // Both preferences are parsed as integers: a missing key keeps the current value
                // and an unparsable one resets to the default, e.g. "6" makes each forwarded write
                // wait up to 6 seconds.
                String waitTime = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context).getString("quinox_fix_lag_wait_time", null);
                if (waitTime != null) {
                    try {
                        sTaskTimeOut = Integer.parseInt(waitTime);
                    } catch (Throwable throwable) {
                        sTaskTimeOut = DEFAULT_TASK_WAIT_TIME;
                    }
                }
                String maxThread = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context).getString("quinox_fix_lag_max_thread", null);
                if (maxThread != null) {
                    try {
                        sAllowFailCount = Integer.parseInt(maxThread);
                    } catch (Throwable throwable) {
                        sAllowFailCount = MAX_ALLOW_FAIL_COUNT;
                    }
                }

                logInfo(TAG, "sAllowFailCount :" + sAllowFailCount + ", sTaskTimeOut: " + sTaskTimeOut);
            } catch (Exception e) {
                logError(TAG, "replace the runnable failed", e);
                return;
            }
            // This step is reached only after the queue swap succeeded; if it fails, the failure
            // is only logged and the queue proxy stays installed.
            if (sExecutorProxy == null) {
                try {
                    // The current executor comes from QueuedWork.singleThreadExecutor() and
                    // becomes the delegate of the proxy, which then overwrites the
                    // sSingleThreadExecutor field.
                    Method singleThreadExecutorMethod = queueWorkClass.getDeclaredMethod
                            ("singleThreadExecutor");
                    ExecutorService originExecutor = (ExecutorService) singleThreadExecutorMethod.invoke(null);
                    logInfo(TAG, "originExecutor:" + originExecutor);
                    Field executorField = queueWorkClass.getDeclaredField
                            ("sSingleThreadExecutor");
                    executorField.setAccessible(true);
                    sExecutorProxy = new SpThreadPoolProxy(originExecutor);
                    // The write holds the QueuedWork class monitor, the same lock that any static
                    // synchronized method of that class takes.
                    synchronized (queueWorkClass) {
                        executorField.set(null, sExecutorProxy);
                    }
                    // verify...
                    Object executor = singleThreadExecutorMethod.invoke(null);
                    // The accessor is called again so the log shows whether it now returns the
                    // proxy.
                    logInfo(TAG, "executor:" + executor);
                } catch (Throwable throwable) {
                    logError(TAG, "replace the executor failed.", throwable);
                }

                logInfo(TAG, "fix sp lag success!!");
            }
        }
    }


    /**
     * 强制等待SP异步任务队列中，之前设置进去的异步任务完成。
     */
    public static void waitToFinish() {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        // Uses realPoll to skip the handleSleeping filter, and runs every queued finisher on the
        // calling thread until the queue is empty.
        final long start = System.currentTimeMillis();
        int count = 0;
        Runnable task;
        while ((task = sRunnableProxy.realPoll()) != null) {
            task.run();
            ++count;
        }
        logInfo(TAG, "waitToFinish, cost:" + (System.currentTimeMillis() - start) + " completed tasks:"
                + count);
    }

    /**
     * Like waitToFinish, but stops as soon as the total elapsed time passes 200 ms; the task that
     * crosses the limit still runs to the end. Example: three 150 ms finishers return after the
     * second, at 300 ms, leaving one queued.
     */
    public static void timeWait() {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        final long start = System.currentTimeMillis();
        int count = 0;
        Runnable task;
        while ((task = sRunnableProxy.realPoll()) != null) {
            task.run();
            long cost = System.currentTimeMillis() - start;
            if (cost > DEFAULT_SINGLE_TASK_TIME_OUT) {
                logInfo(TAG, "timeWait, cost:" + cost + " remaining tasks:" + sRunnableProxy.size()
                        + " completed tasks:" + count);
                return;
            }
            ++count;
        }
    }

    private static void logError(String tag, String msg, Throwable e) {
        TraceLogger.e(tag, msg, e);
    }

    private static void logError(String tag, String msg) {
        TraceLogger.e(tag, msg);
    }

    private static void logInfo(String tag, String msg) {
        TraceLogger.i(tag, msg);
    }

    /**
     * 只有从ActivityThread的handleSleeping调用poll时才取出任务，其他调用返回null。
     */
    private static class SpRunnableProxy extends ConcurrentLinkedQueue<Runnable> {

        /**
         * While set, any poll takes tasks directly without a stack walk; it is cleared when such a
         * poll finds the queue empty.
         */
        volatile boolean isHandleSleeping = false;

        /**
         * Returns a task only to a caller inside ActivityThread.handleSleeping, or while the flag
         * from such a call is still set; every other caller sees an empty queue.
         */
        @Override
        public Runnable poll() {
            Runnable pendingRunnable;
            if (isHandleSleeping) {
                pendingRunnable = realPoll();
                if (pendingRunnable == null) {
                    isHandleSleeping = false;
                }
            } else {
                try {
                    // The stack walk is the expensive path, which is why a successful match sets
                    // the flag so later polls in the same drain skip it.
                    for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                        if ("handleSleeping".equals(element.getMethodName()) && "android.app.ActivityThread".equals(element.getClassName())) {
                            pendingRunnable = realPoll();
                            if (pendingRunnable != null) {
                                isHandleSleeping = true;
                            }
                            return pendingRunnable;
                        }
                    }
                } catch (Throwable e) {
                    // ignore
                }
                // 走到这里，该方法是非handleSleeping方法调用，重置值；
                isHandleSleeping = false;
                // The tasks stay queued for waitToFinish, timeWait or a later handleSleeping poll.
                pendingRunnable = null;
            }
            return pendingRunnable;
        }

        /**
         * Bypasses the filtered poll; used by the drain methods and by the filter itself.
         */
        Runnable realPoll() {
            return super.poll();
        }

    }

    /**
     * Wraps one disk-write runnable taken from QueuedWork's executor, so the submitting thread
     * waits only a bounded time for the write to finish.
     */
    private static class SpWriteToDiskRunnableProxy implements Runnable {

        private final Runnable mOriginRunnable;

        /**
         * Reflection handles shared by all instances, resolved once from the class of the first
         * wrapped runnable.
         */
        static volatile Field mMemoryCommitResultField;

        static volatile Method setDiskWriteResultMethod;

        /**
         * 是否成功获取到原始的field和method
         */
        static volatile AtomicBoolean reflectResult;

        /**
         * Created only when both reflection handles resolve; run never uses it otherwise, because
         * reflectResult stays false.
         */
        static ThreadPoolExecutor sRealExecutor;

        /**
         * Number of writes submitted to sRealExecutor whose forwarded task has not yet decremented
         * it.
         */
        static AtomicInteger sCount = new AtomicInteger(0);
        
        SpWriteToDiskRunnableProxy(@NonNull Runnable runnable) {
            mOriginRunnable = runnable;
            // 反射产生原始field和method，用于通知调用线程已经完成，可以让其继续往下执行。
            if (reflectResult == null) {
                // Setup happens only while reflectResult is null, that is, on the first
                // construction; later instances reuse the static handles.
                synchronized (SpWriteToDiskRunnableProxy.class) {
                    reflectResult = new AtomicBoolean(false);

                    // 遍历拥有的变量，找到MemoryCommitResult
                    Field[] fields = mOriginRunnable.getClass().getDeclaredFields();
                    // Only the first field of type MemoryCommitResult is used; if no field
                    // matches, reflectResult stays false and every run falls back to a direct
                    // call.
                    for (Field field : fields) {
                        Class<?> clazz = field.getType();
                        logInfo(TAG, "fieldName:" + field.getName() + ", type:" + clazz);
                        if (clazz.getName().equals("android.app.SharedPreferencesImpl$MemoryCommitResult")) {
                            mMemoryCommitResultField = field;
                            try {
                                mMemoryCommitResultField.setAccessible(true);
                                setDiskWriteResultMethod = clazz.getDeclaredMethod("setDiskWriteResult", boolean.class);
                                // Once both handles resolve, the pool is built with 1 core thread,
                                // up to sAllowFailCount threads and a 5 s keep-alive. Its
                                // SynchronousQueue holds nothing, so each submit needs an idle or
                                // a new thread.
                                setDiskWriteResultMethod.setAccessible(true);

                                // 成功后再进行初始化
                                sRealExecutor = new ThreadPoolExecutor( //
                                        1, sAllowFailCount, //
                                        5, TimeUnit.SECONDS, //
                                        new SynchronousQueue<Runnable>(), new ThreadFactory() {
                                    AtomicInteger threadNumber = new AtomicInteger(0);

                                    @Override
                                    public Thread newThread(@NonNull Runnable r) {
                                        // Threads are named "sp-write-0", "sp-write-1" and so on,
                                        // and are forced to non-daemon at normal priority whatever
                                        // the creating thread's settings.
                                        final Thread t = new Thread(r, "sp-write-" + threadNumber.getAndIncrement());
                                        if (t.isDaemon()) {
                                            t.setDaemon(false);
                                        }

                                        if (t.getPriority() != Thread.NORM_PRIORITY) {
                                            t.setPriority(Thread.NORM_PRIORITY);
                                        }
                                        return t;
                                    }
                                }, new ThreadPoolExecutor.DiscardPolicy() {
                                    @Override
                                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                                        // DiscardPolicy drops the task, so the explicit run() is
                                        // what executes a rejected write. It runs on the
                                        // submitting thread, and the future is already complete
                                        // when submit returns.
                                        super.rejectedExecution(r, e);
                                        // 调用Runnable.run，保证任务能被继续执行
                                        r.run();
                                    }
                                });
                                // Lets even the single core thread exit after 5 s idle, so an
                                // unused pool holds no threads.
                                sRealExecutor.allowCoreThreadTimeOut(true);

                                // 成功获取到了必要field和method，设置为成功态
                                reflectResult.compareAndSet(false, true);
                            } catch (Throwable e) {
                                reflectResult.set(false);
                            }
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Falls back to running the write inline when reflection failed or when sAllowFailCount
         * writes are already in flight; otherwise it forwards the write and waits a bounded time.
         */
        @Override
        public void run() {
            if (!reflectResult.get()) {
                // 如果没有成功，直接兜底返回
                logInfo(TAG, "reflect result is false, fallback");
                mOriginRunnable.run();
                return;
            }
            // 同时只允许执行sAllowFailCount个任务，防止线程撑死
            int count = sCount.get();
            if (count >= sAllowFailCount) {
                // 退化为直接原方法执行
                logInfo(TAG, "count:" + count);
                mOriginRunnable.run();
                return;
            }
            // 进行转发
            Future<?> future = sRealExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    mOriginRunnable.run();
                    sCount.decrementAndGet();
                }
            });
            // The count goes up after submit returns. With the default limit of 3 and three writes
            // in flight, the next run executes inline on the calling thread.
            sCount.incrementAndGet();

            try {
                long start = SystemClock.elapsedRealtime();
                // With the default of 4, a write still running after 4 s is reported as failed to
                // its waiters while it keeps running on the pool thread.
                future.get(sTaskTimeOut, TimeUnit.SECONDS);
                logInfo(TAG, "write cost:" + (SystemClock.elapsedRealtime() - start));
            } catch (InterruptedException | ExecutionException e) {
                // ignore
            } catch (TimeoutException e) {
                // An interrupt or an exception thrown by the write is ignored without a notify;
                // only a timeout releases the waiters early.
                logInfo(TAG, "wait time out, notify directly");
                // 等待超时，直接解锁等待线程
                notifyCountDownLatch(mOriginRunnable, false);
            }
        }

        /**
         * 在等待超时之后，强制进行解锁
         */
        private static boolean notifyCountDownLatch(Runnable runnable, boolean needDeletedOrWriteSuccess) {
            // Reads the wrapped runnable's MemoryCommitResult and calls setDiskWriteResult with
            // the flag. Returns true on success and false if any reflection step throws; run
            // ignores the result.
            try {
                // 取出MemoryCommitResult，设置写入结果以唤醒等待线程
                Object mcr = mMemoryCommitResultField.get(runnable);
                setDiskWriteResultMethod.invoke(mcr, needDeletedOrWriteSuccess);
                logInfo(TAG, "notifyCountDownLatch:" + needDeletedOrWriteSuccess);
                return true;

            } catch (IllegalAccessException e) {
                logError(TAG, "reflect failed.", e);
                return false;
            } catch (Throwable e) {
                logError(TAG, "reflect failed.", e);
                return false;
            }
        }
    }

    /**
     * Passes every ExecutorService call straight to the original executor except execute, so only
     * work sent through execute is wrapped.
     */
    private static class SpThreadPoolProxy implements ExecutorService {

        private final ExecutorService mOriginPool;

        SpThreadPoolProxy(@NonNull ExecutorService pool) {
            mOriginPool = pool;
        }

        @Override
        public void shutdown() {
            mOriginPool.shutdown();
        }

        @NonNull
        @Override
        public List<Runnable> shutdownNow() {
            return mOriginPool.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return mOriginPool.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return mOriginPool.isTerminated();
        }

        @Override
        public boolean awaitTermination(long timeout, @NonNull TimeUnit unit)
                throws InterruptedException {
            return mOriginPool.awaitTermination(timeout, unit);
        }

        @NonNull
        @Override
        public <T> Future<T> submit(@NonNull Callable<T> task) {
            return mOriginPool.submit(task);
        }

        @NonNull
        @Override
        public <T> Future<T> submit(@NonNull Runnable task, T result) {
            return mOriginPool.submit(task, result);
        }

        @NonNull
        @Override
        public Future<?> submit(@NonNull Runnable task) {
            return mOriginPool.submit(task);
        }

        @NonNull
        @Override
        public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
            return mOriginPool.invokeAll(tasks);
        }

        @NonNull
        @Override
        public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException {
            return mOriginPool.invokeAll(tasks, timeout, unit);
        }

        @NonNull
        @Override
        public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
            return mOriginPool.invokeAny(tasks);
        }

        @Override
        public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return mOriginPool.invokeAny(tasks, timeout, unit);
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Each command gets a new wrapper; the first one built also triggers the one-time
            // reflection and pool setup.
            mOriginPool.execute(new SpWriteToDiskRunnableProxy(command));
        }
    }
}
