/*
 * Binds APM monitoring when the host application is set up: beforeSetupApplication times and logs
 * one bind, which stores the Application in APMUtil and runs APMSetupHandler.setup unless the OS
 * release is exactly 5.0.2. A repeated bind only logs an IllegalStateException and changes
 * nothing. The post-init flag is separate and is set only through setPostInit.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class APMByHostClassLoader {
    private static boolean postInitDone = false;
    public static final boolean NEED_NOT_TO_WORK = "5.0.2".equals(Build.VERSION.RELEASE);
    private static boolean bound;

    public static boolean isPostInit() {
        return postInitDone;
    }

    public static void setPostInit() {
        postInitDone = true;
    }

    /**
     * Empty body, so calling it does not set postInitDone.
     */
    public static void postInit(Application app) {
    }

    private static void bind(Application application) {
        if (bound) {
            String msg = "APMFactory.bind repeated";
            LoggerFactory.getTraceLogger().error("APMFactory", new IllegalStateException(msg));
            return;
        }
        bound = true;
        APMUtil.appContext = application;
        if (!NEED_NOT_TO_WORK) {
            APMSetupHandler.setup();
        }
    }

    public static void beforeSetupApplication(Application app) {
        String pn = LoggerFactory.getProcessInfo().getProcessAlias();
        LoggerFactory.getTraceLogger().info("APMFactory", "beforeSetupApplication Start, process: " + pn);
        long s = SystemClock.uptimeMillis();
        bind(app);
        long spend = SystemClock.uptimeMillis() - s;
        LoggerFactory.getTraceLogger().info("APMFactory", "beforeSetupApplication End, spend: " + spend);
    }

    public static void afterSetupApplication() {
        LoggerFactory.getTraceLogger().error("APMFactory", "afterSetupApplication");
    }
}
