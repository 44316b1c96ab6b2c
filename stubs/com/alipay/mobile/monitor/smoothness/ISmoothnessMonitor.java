// Stand-in for the mPaaS monitor's smoothness monitor interface (not served): measures main thread lag
// between start and stop of a keyed request.
package com.alipay.mobile.monitor.smoothness;

public interface ISmoothnessMonitor {
    void setListener(ISmoothnessListener listener);

    void start();

    void start(Object key);

    void stop();

    void stop(Object key);

    void addSmoothnessMonitor(Object key, SmoothnessRequest request);

    long getSmoothnessResult(Object key);

    interface ISmoothnessListener {
        void onUpdateUnsolvedLagTime(long beginTime, long lagDuration);

        void onClearingTimeCount(boolean finished);
    }
}
