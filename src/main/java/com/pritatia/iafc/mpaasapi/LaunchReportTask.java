/*
 * Runnable that reports a client launch to the monitoring logger when run.
 */
package com.pritatia.iafc.mpaasapi;

import com.mpaas.mas.adapter.api.MPLogger;

final class LaunchReportTask implements Runnable {
    @Override
    public final void run() {
        // 上报客户端启动
        MPLogger.reportClientLaunch();
    }
}
