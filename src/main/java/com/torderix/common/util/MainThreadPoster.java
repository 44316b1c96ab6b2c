/*
 * Posts a Runnable to the main thread's message queue and returns a holder for the Handler used.
 */
package com.torderix.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调到主线程工具类
 */
public final class MainThreadPoster {

    /**
     * 运行到主线程
     */
    public static HandlerHolder postToMainThread(Runnable task) {
        // A new Handler on the main Looper is made on each call, and the task runs later, not
        // during this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(task);
        return new HandlerHolder(handler);
    }

    public static final class HandlerHolder {
        private Handler handler;

        public HandlerHolder(Handler h) {
            handler = h;
        }
    }
}
