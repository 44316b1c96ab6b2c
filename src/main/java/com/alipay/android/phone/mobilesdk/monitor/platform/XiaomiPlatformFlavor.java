/*
 * Reports the auto-start app-op state of the current package through reflection on AppOpsManager.
 * The constructor resolves checkOp and the MODE_ALLOWED and MODE_ASK constants once.
 * getPermissionState reads the OP_AUTO_START constant and passes it to checkOp with this process's
 * uid and package name. The mode is mapped to 1 for allowed, 0 for ask and 2 for anything else,
 * and pre-KitKat devices or any failure give 0.
 */
package com.alipay.android.phone.mobilesdk.monitor.platform;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米机型的特化分支
 */
public class XiaomiPlatformFlavor implements PlatformFlavor.IPlatformFlavor {
    private Context              context;
    private AppOpsManager        appOpsManager;
    private Method               checkOpMethod;
    private int                  allowedMode   = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE marks a constant that could not be read; because the lookups run in order,
     * one failure leaves every later constant at this value.
     */
    private int                  askMode   = Integer.MIN_VALUE;

    @TargetApi(19)
    public XiaomiPlatformFlavor(Context context) {
        try {
            this.context = context;
            appOpsManager = (AppOpsManager) context.getSystemService("appops");
            checkOpMethod = AppOpsManager.class.getMethod("checkOp", new Class[] { Integer.TYPE,
                    Integer.TYPE, String.class });
            checkOpMethod.setAccessible(true);
            Field tempField = AppOpsManager.class.getField("MODE_ALLOWED");
            tempField.setAccessible(true);
            allowedMode = tempField.getInt(null);
            tempField = AppOpsManager.class.getField("MODE_ASK");
            tempField.setAccessible(true);
            askMode = tempField.getInt(null);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("XiaomiPlatformFlavor", t);
        }
    }

    /**
     * 总的接口 简单返回是否打开开机自启
     */
    @Override
    public final int getPermissionState() {
        return this.checkPermission("OP_AUTO_START");
    }

    /**
     * 权限值，UNKNOW(0)，ALLOW(1)，DENIED(2)三种状态
     */
    @TargetApi(19)
    private int checkPermission(String permissionClass) {
        int state = 0;
        if (PlatformChecker.isBelowKitKat()) {
            // in pre-kitkat, sdk do not have an available api to check permission
            return state;
        }
        // Null here means a null context or a constructor failure before checkOp was found; the
        // method logs and returns 0.
        if (checkOpMethod == null || appOpsManager == null || context == null) {
            LoggerFactory.getTraceLogger().error("XiaomiPlatformFlavor",
                "invoke checkPermission but env is broken.");
        } else {
            try {
                Field tempField = AppOpsManager.class.getField(permissionClass);
                tempField.setAccessible(true);

                int value = tempField.getInt(null);
                int obj = (Integer) checkOpMethod.invoke(appOpsManager,
                    new Object[] { value, Process.myUid(), context.getPackageName() });

                // Example: a mode equal to allowedMode gives 1, a mode equal to askMode gives 0,
                // and any other value gives 2. An unresolved constant stays at MIN_VALUE, so it
                // matches only if checkOp returned that same value.
                if (obj == allowedMode) {
                    state = 1;
                } else if (obj == askMode) {
                    // ask mode, state stays unknown
                    state = 0;
                } else {
                    state = 2;
                }
            } catch (Throwable t) {
                // A missing op field, a non-Integer result or a failed invoke is logged and leaves
                // state at 0.
                LoggerFactory.getTraceLogger().error("XiaomiPlatformFlavor",
                    "invoke checkPermission failed.", t);
            }
        }
        return state;
    }
}
