/*
 * Returns the current thread's id or name. When Thread.currentThread() yields null, it substitutes
 * a caller-given fallback or a generated fake value and logs a warning.
 */
package com.alipay.mobile.quinox.utils;

import android.text.TextUtils;

public class ThreadUtil {
    private static final String TAG = "ThreadUtil";

    private static volatile long sFakeThreadId = 0L;

    public static long getCurrentThreadId(long fakeIdIfEmpty) {
        long threadId;
        Thread thread = Thread.currentThread();
        if (null == thread) {
            // A non-negative fallback is returned as given; only a negative one asks for a
            // generated id.
            threadId = fakeIdIfEmpty;
            if (threadId < 0) {
                // Fake ids count down from Long.MAX_VALUE, restarting once they fall to half of it
                if (sFakeThreadId <= (Long.MAX_VALUE >>> 1)) {
                    sFakeThreadId = Long.MAX_VALUE;
                }
                threadId = sFakeThreadId;
                sFakeThreadId = threadId - 1;
            }
            TraceLogger.w(TAG, "Thread.currentThread() == null, return fake id : " + threadId);
        } else {
            threadId = thread.getId();
        }

        return threadId;
    }

    public static String getCurrentThreadName(String fakeNameIfEmpty) {
        String threadName;
        Thread thread = Thread.currentThread();
        if (null == thread) {
            threadName = fakeNameIfEmpty;
            if (TextUtils.isEmpty(fakeNameIfEmpty)) {
                // Example: with an empty fallback and no fake id issued yet, the counter starts at
                // Long.MAX_VALUE, so the name is fake_ followed by that value.
                threadName = "fake_" + getCurrentThreadId(-1);
            }
            TraceLogger.w(TAG, "Thread.currentThread() == null, return fake name : " + threadName);
        } else {
            threadName = thread.getName();
        }

        return threadName;
    }
}
