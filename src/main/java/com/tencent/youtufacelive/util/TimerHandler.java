/*
 * Drives a CountDownTimer2. On each message 1 it rechecks the remaining time under the timer's
 * lock, so a cancel made while the message was queued is honoured. It then finishes, waits out a
 * final partial interval without ticking, or ticks and schedules the next message.
 */
package com.tencent.youtufacelive.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler {
    final CountDownTimer2 timer;

    TimerHandler(CountDownTimer2 parentTimer) {
        timer = parentTimer;
    }

    @Override
    public final void handleMessage(Message message) {
        synchronized (timer) {
            if (!timer.cancelled) {
                long millisLeft = timer.stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    timer.onFinish();
                } else if (millisLeft < timer.countDownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick();
                    // The delay subtracts the time onTick took so ticks stay on an interval grid.
                    // Example: interval 1000 with onTick taking 2300 ms gives -1300, then -300,
                    // then 700, so the next tick comes 700 ms later.
                    long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();
                    // skip ticks that onTick took too long for
                    while (delay < 0) {
                        delay += timer.countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }
}
