/*
 * Base for health workers that shares the manager reference and a volatile stopped flag. The flag
 * starts true and start clears it. onTraceEvent does nothing by default.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.worker;

import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;

/**
 * 性能检查工作线程
 */
public abstract class AbsHealthWorker implements IHealthWorker
{
    protected AppHealthMonitorManager monitorManager;

    /**
     * 是否已被失活
     */
    private volatile boolean stopped = true;

    public AbsHealthWorker(AppHealthMonitorManager monitorManager)
    {
        this.monitorManager = monitorManager;
    }

    @Override
    public void stop()
    {
        stopped = true;
    }

    @Override
    final public boolean isStopped()
    {
        return stopped;
    }

    @Override
    public void start()
    {
        // Only clears the flag; subclasses schedule their work after calling super.start().
        stopped = false;
    }

    @Override
    public void onTraceEvent(int eventType)
    {
        // empty
    }
}
