/*
 * Setup hook for the logging layer. It installs an EncryptClient as the log context's string
 * encryptor, then registers the performance controller's event listener and interceptors.
 */
package com.alipay.mobile.tianyanadapter.logging;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.logging.client.EncryptClient;
import com.alipay.mobile.tianyanadapter.logging.performance.LoggingPerformanceController;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class LoggingReflectedEntry {

    public static void onSetupLogging(Context paramContext) {
        //创建日志加密器，并将其设置到LogContext内
        LoggerFactory.getLogContext().setLogEncryptClient(new EncryptClient());
        LoggerFactory.getTraceLogger().info("LoggingReflectedEntry", "tianyanadapter: onSetupLogging, setLogEncryptClient");
        // The controller singleton keeps the first context it is given, so this call decides the
        // context that EventTrigger uses.
        LoggingPerformanceController.getInstance(paramContext).registerStartUpController();
    }
}
