/*
 * Reports the boot-completed app-op state of the current package through reflection on
 * AppOpsManager. The constructor resolves checkOp and the MODE_ALLOWED and MODE_ASK constants
 * once. getPermissionState then reads the OP_BOOT_COMPLETED constant and calls checkOp with this
 * process's uid and package name. The result is 2 when the mode is neither allowed nor ask, and 0
 * otherwise, including on any error.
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
 * 三星机型的特化分支
 */
public class SamsungPlatformFlavor implements PlatformFlavor.IPlatformFlavor {
    private Context              context;
    private AppOpsManager        appOpsManager;
    private Method               checkOpMethod;
    /**
     * Integer.MIN_VALUE marks a constant that was not read; the lookups run in order, so a failure
     * leaves that member and every later one unresolved.
     */
    private int                  allowedMode   = Integer.MIN_VALUE;
    private int                  askMode   = Integer.MIN_VALUE;

    @TargetApi(19)
    public SamsungPlatformFlavor(Context context) {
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
            LoggerFactory.getTraceLogger().error("SamsungPlatformFlavor", t);
        }
    }

    /**
     * 总的接口 简单返回是否打开开机自启
     */
    @Override
    public final int getPermissionState() {
        return this.checkPermission("OP_BOOT_COMPLETED");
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
        // A null here comes from a null context or a constructor failure before checkOp was
        // resolved; the method then logs and returns 0.
        if (checkOpMethod == null || appOpsManager == null || context == null) {
            LoggerFactory.getTraceLogger().error("SamsungPlatformFlavor",
                "invoke checkPermission but env is broken.");
        } else {
            try {
                Field tempField = AppOpsManager.class.getField(permissionClass);
                tempField.setAccessible(true);

                // The op constant is static, so getInt takes null as the instance.
                int value = tempField.getInt(null);
                int obj = (Integer) checkOpMethod.invoke(appOpsManager,
                    new Object[] { value, Process.myUid(), context.getPackageName() });

                // Example: checkOp returns allowedMode or askMode, so state stays 0; any other
                // value gives 2. This method returns only 0 or 2.
                if (obj != allowedMode&&obj!=askMode) {
                    state = 2;
                }

            } catch (Throwable t) {
                // A missing op field, a non-Integer result or a failed invoke is logged and leaves
                // state at 0.
                LoggerFactory.getTraceLogger().error("SamsungPlatformFlavor",
                    "invoke checkPermission failed.", t);
            }
        }
        return state;
    }
}
