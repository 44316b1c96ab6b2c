/*
 * Runs once as a startup step for logging. It makes the logging device id equal to the id from
 * DeviceInfo, reports the client-launch event if auto-reporting is on, and then starts real-time
 * log retrieval.
 */
package com.alipay.mobile.tianyanadapter.logging;

import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.logging.task.RealTimeTaskRunner;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class LoggingPipelineValve implements Runnable {
    @Override
    public void run() {
        //fix deviceId
        String utdid = DeviceInfo.getInstance().getmDid();
        String logDeviceId = LoggerFactory.getLogContext().getDeviceId();
        // TextUtils.equals treats two nulls as equal, so the id is rewritten only when the values
        // really differ, including when one side is null.
        if (!TextUtils.equals(utdid, logDeviceId)) {
            LoggerFactory.getTraceLogger().info("LoggingPipelineValve", "fix deviceId [" + logDeviceId + "] to [" + utdid + "].");
            LoggerFactory.getLogContext().setDeviceId(utdid);
        }

        //report ClientEvent_ClientLaunch
        if(LoggerFactory.getLogContext().isAutoReportClientLaunch()){
            // Sent only when the log context is set to auto-report launches; otherwise this event
            // has to come from elsewhere.
            LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_ClientLaunch", null);
        }
        //开启实时日志回捞
        RealTimeTaskRunner.getInstance().startRunner();
    }
}
