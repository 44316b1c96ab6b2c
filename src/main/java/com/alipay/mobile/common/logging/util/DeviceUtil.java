/*
 * Static helpers for device identifiers and for checking whether an ABI name is 64-bit.
 */
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.provider.Settings;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Method;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class DeviceUtil {
    public static String sysImei = null;
    public static String sysImsi = null;

    /**
     * Looks up UTDevice by reflection, so there is no compile-time dependency on it; if the class,
     * the method or the call fails, null is returned.
     */
    public static String getUtdid(Context context) {
        String utdid = null;
        try {
            Class<?> clazz = Class.forName("com.ut.device.UTDevice");
            Method method = clazz.getMethod("getUtdid",Context.class);
            utdid = (String) method.invoke(null,context);
        } catch (Exception exception) {
        }
        return utdid;
    }

    /**
     * Cached after the first lookup; null means no lookup has been done yet.
     */
    private static String androidId = null;

    public static synchronized String getAndroidId(Context context) {
        if (androidId == null) {
            // Set to empty first, so a lookup that throws caches "" and is not retried. A null
            // result from Settings stores null, so the next call looks it up again.
            androidId = "";
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                
            } catch (Throwable ignore) {
            }
        }
        return androidId;
    }

    /**
     * Whether the given ABI name denotes a 64-bit ABI (arm64, x86_64 or mips64).
     */
    public static boolean is64ABI(String abi) {
        // Matches by prefix, so a name such as "arm64-v8a" counts as 64-bit; null gives false.
        return (abi != null) && (abi.startsWith("arm64") || abi.startsWith("x86_64") || abi.startsWith("mips64"));
    }
}
