/*
 * Runs each step of a RepeatingTimer, holding the timer's lock while it ticks or finishes, so
 * cancel and start cannot interleave with a step.
 */
package com.webank.facelight.detect;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

// 倒计时 Handler
final class TimerHandler extends Handler {

    final RepeatingTimer timer;

    TimerHandler(RepeatingTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message msg) {
        synchronized (timer) {
            if (!timer.cancelled) {
                final long millisLeft = timer.endTime - SystemClock.elapsedRealtime();
                // 时间已到
                if (millisLeft <= 0) {
                    timer.onFinish();
                    // 计时
                } else if (millisLeft < timer.countDownInterval) {
                    // With less than one interval left, it waits out the remainder without another
                    // tick and then finishes.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick();
                    // The time onTick took is subtracted from the next delay; if onTick ran longer
                    // than an interval, whole intervals are added until the delay is not negative.
                    // For example, an interval of 1000 and a 2500 ms tick give -1500, then -500,
                    // then 500.
                    long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += timer.countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }
}
