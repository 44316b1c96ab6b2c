/*
 * A stateless Runnable that, when run, tells the Tianyan context that the client pipeline has
 * started.
 */
package com.alipay.mobile.tianyanadapter.monitor;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.tianyan.mobilesdk.TianyanFactory;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class MonitorPipelineValve implements Runnable {


    /**
     * pipeline开始后的事件
     */
    @Override
    public void run() {
        TianyanFactory.getTianyanContext().onPipelineClientStartup();
    }
}
