// Stand-in for the mPaaS monitor's SmoothnessRequest (not served): adds up the main thread lag over 16 ms seen
// while it records; its score is the share of smooth time in percent.
package com.alipay.mobile.monitor.smoothness;

import android.os.SystemClock;

public class SmoothnessRequest implements ISmoothnessMonitor.ISmoothnessListener {
    private static final long FRAME_MILLIS = 16;

    public volatile boolean mStarting;
    public volatile boolean mDone;
    public volatile boolean mCanWork;
    public volatile long mRecordingStartTime;
    private long mLagMillis;
    private long mRecordedMillis;

    @Override
    public synchronized void onUpdateUnsolvedLagTime(long beginTime, long lagDuration) {
        if (mStarting && lagDuration > FRAME_MILLIS) {
            mLagMillis += lagDuration - FRAME_MILLIS;
        }
    }

    @Override
    public synchronized void onClearingTimeCount(boolean finished) {
        if (finished && mRecordingStartTime > 0) {
            mRecordedMillis = SystemClock.elapsedRealtime() - mRecordingStartTime;
        }
    }

    /** -1 until the request has finished. */
    public synchronized long getScore() {
        if (!mDone || mRecordedMillis <= 0) {
            return -1;
        }
        return Math.max(0, 100 - Math.min(100, mLagMillis * 100 / mRecordedMillis));
    }

    @Override
    public String toString() {
        return "SmoothnessRequest{starting=" + mStarting + ", done=" + mDone + ", lag=" + mLagMillis + "}";
    }
}
