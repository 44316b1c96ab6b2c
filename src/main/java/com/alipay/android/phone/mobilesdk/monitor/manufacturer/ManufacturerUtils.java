/*
 * Reports whether the app may post notifications as an int: 0 allowed, 1 blocked, -1 unknown. API
 * 24 and above ask NotificationManager directly; API 19 to 23 query AppOpsManager through
 * reflection. A null context, older versions, any thrown error or an unexpected mode all give -1.
 */
package com.alipay.android.phone.mobilesdk.monitor.manufacturer;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ManufacturerUtils {
    public static int getNotificationEnabledState(Context context) {
        if (null == context) return -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getNotificationStateApi24(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getNotificationStateKitkat(context);
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static int getNotificationStateApi24(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean enabled = manager.areNotificationsEnabled();
            // areNotificationsEnabled gives a yes or no, so this path returns -1 only when the
            // call throws.
            return enabled ? 0 : 1;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ManufacturerUtils", "getNotificationsStateCompatApi24", e);
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int getNotificationStateKitkat(Context context) {
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection rather than
            // called directly; a missing member throws into the catch and gives -1.
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            checkOpNoThrowMethod.setAccessible(true);

            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            opPostNotificationValue.setAccessible(true);
            // OP_POST_NOTIFICATION is read as a static field, so the argument passed to get is
            // ignored.
            int value = ((Integer) opPostNotificationValue.get(Integer.class)).intValue();

            int result = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)).intValue();
            // Only MODE_ALLOWED and MODE_IGNORED map to 0 and 1; any other mode, such as
            // MODE_DEFAULT or MODE_ERRORED, is logged and falls through to -1.
            if (result == AppOpsManager.MODE_ALLOWED) { // 允许
                return 0;
            } else if (AppOpsManager.MODE_IGNORED == result) { // 不允许
                return 1;
            } else {
                LoggerFactory.getTraceLogger().debug("ManufacturerUtils", "getNotificationsEnabledCompatKitkat, result code is " + result);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ManufacturerUtils", "getNotificationsEnabledCompatKitkat", e);
        }

        return -1;
    }
}
