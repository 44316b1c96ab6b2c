/*
 * Countdown timer driven by a TimerHandler. start records an elapsed-realtime deadline and posts
 * message 1; the handler then calls onTick once per countDownInterval and onFinish at the
 * deadline. cancel sets a flag and removes pending messages. start, cancel and the handler all
 * lock this object, so a cancel is never interleaved with a tick.
 */
package com.tencent.youtufacelive.util;

import android.os.Handler;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    boolean cancelled = false;
    private Handler handler;
    private final long millisInFuture;
    final long countDownInterval;
    long stopTimeInFuture;

    public abstract void onFinish();


    public abstract void onTick();

    public CountDownTimer2(long durationMillis, long stepMillis) {
        // TimerHandler uses Handler's no-argument constructor, so the timer must be built on a
        // thread with a Looper, and its callbacks run on that thread.
        handler = new TimerHandler(this);
        millisInFuture = durationMillis;
        countDownInterval = stepMillis;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread, with no tick
        // and no message.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime is used because it keeps counting during deep sleep and is not
            // affected by wall-clock changes.
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }
}
