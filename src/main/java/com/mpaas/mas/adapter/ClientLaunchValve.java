/*
 * Runnable that stores the current elapsedRealtime in MPLogger as the last client-launch report
 * time, then logs it.
 */
package com.mpaas.mas.adapter;

import android.os.SystemClock;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * 记录最近一次上报客户端启动的时间
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mas-adapter-mpaasmasadapter")
public class ClientLaunchValve implements Runnable{

    private static final String TAG = "ClientLaunchValve";

    @Override
    public void run() {
        // elapsedRealtime counts from boot, including deep sleep, so changes to the wall clock do
        // not affect the stored time.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MPLogger.setLastReportClientLaunchTime(elapsedRealtime);
        MPLogger.info(TAG, "setLastReportClientLaunchTime = " + elapsedRealtime);
    }
}
