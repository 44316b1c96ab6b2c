/*
 * Lifecycle contract for health workers: start, stop, stopped query, trace events.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.worker;

public interface IHealthWorker {

    public void start();

    public void stop();

    public boolean isStopped();

    public void onTraceEvent(int type);

}
