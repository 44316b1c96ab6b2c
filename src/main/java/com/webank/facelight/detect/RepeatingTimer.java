/*
 * Countdown timer that calls onTick about every countDownInterval milliseconds until
 * millisInFuture has passed, then calls onFinish once. TimerHandler does the scheduling, bound to
 * the looper of the thread that constructs the timer.
 */
package com.webank.facelight.detect;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 自定义倒计时器
 */
public abstract class RepeatingTimer {
    final long countDownInterval;

    boolean cancelled = false;

    long endTime;

    private final long millisInFuture;

    private Handler handler = new TimerHandler(this);

    public RepeatingTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public abstract void onFinish();

    public abstract void onTick();

    public final synchronized RepeatingTimer start() {
        cancelled = false;
        // A zero or negative duration finishes at once on the calling thread, without posting any
        // message.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime is used so wall-clock changes do not move the end time; the first
            // step is posted with no delay.
            endTime = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }

}
