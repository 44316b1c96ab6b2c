/*
 * Tracks wall-clock time since construction and reports whether more than a given number of whole
 * seconds has passed.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import java.util.concurrent.TimeUnit;

/**
 * 
 * 延迟计时器
 *
 */
final class DelayTimer {


    private final long mStart = System.currentTimeMillis();
    private final long mDelay;


    DelayTimer(final long delaySeconds) {
        this.mDelay = delaySeconds;
    }


    /**
     * 计时器是否超时
     */
    public final boolean isDelayElapsed() {
        long consume = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - mStart);
        // Elapsed milliseconds are truncated to seconds and must exceed the delay: with a delay of
        // 5, 5999 ms gives 5 (false) and 6000 ms gives 6 (true).
        return consume - mDelay > 0;
    }

    @Override
    public final String toString() {
        long now = System.currentTimeMillis();
        return "Delay{" + "mStart=" + mStart + ", mDelay=" + mDelay + ", now=" + now + ", cost=" + TimeUnit.MILLISECONDS.toSeconds(now - mStart) + '}';
    }
}
