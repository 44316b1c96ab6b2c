package com.pritatia.iafc.common.utils;

import android.os.CountDownTimer;

/**
 * 验证码重发倒计时：60 秒，每秒在主线程回调一次
 */
public class CountdownTimer {

    /** 倒计时回调 */
    public interface CountdownListener {
        void onTick2(Long millisUntilFinished);

        void onFinish();
    }

    public CountdownListener listener;
    private CountDownTimer timer;

    public void start() {
        cancel();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick2(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
