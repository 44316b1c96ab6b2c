/*
 * Base for jobs on the shared APMTimer that drop themselves from it once the subclass says they
 * should stop. Callers run this check through the static helper, which does nothing for a null
 * job.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;

/**
 * 保证timer生命周期的放置的timerjob
 */
public abstract class AbstractBackgroundJob extends APMTimerJob {

    /**
     * 子类需要实现这个方法判断当前是否还处在运行状态
     */
    protected abstract boolean shouldKeepRunning();

    /**
     * 检查时候需要注销
     */
    private void checkAndUnregister() {
        // Only the subclass's answer at the moment of the call decides this, so a job that still
        // reports running stays registered.
        if (!shouldKeepRunning()) {
            APMTimer.getInstance().unregister(this);
        }
    }

    /**
     * <p>
     *  注销如果需要注销的话
     * </p>
     */
    public static void unregisterIfIdle(AbstractBackgroundJob job) {
        if (null != job) {
            job.checkAndUnregister();
        }
    }
}
