/*
 * Detects once per process whether the device carries the MIUI version properties and which of two
 * manufacturers built it, and keeps the results as int codes. The eager singleton runs both
 * detections in its constructor, so the getters only read fixed values. The OS check reads two
 * system properties through reflection on android.os.SystemProperties, and the manufacturer check
 * compares Build.MANUFACTURER. Any failure is logged and leaves the code at 0.
 */
package com.alipay.android.phone.mobilesdk.monitor.platform;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Method;

/**
 * 
 * 检查平台相关信息
 */
public final class PlatformChecker {
    /**
     * Built during class initialization, so both detections run once, on whichever thread first
     * touches the class.
     */
    private static PlatformChecker instance = new PlatformChecker();

    // 平台类型
    private static final int NO = 0;
    private static final int MIUI = 1;

    // 标记
    private int osType = NO;
    /**
     * 0 when unknown, 1 for "xiaomi" and 2 for "samsung", matched ignoring case; PlatformFlavor
     * compares against these literal values.
     */
    private int manufacturerType = NO;

    // private构造子
    private PlatformChecker() {
        detectMiui();
        detectManufacturer();
    }

    // detect MIUI OS
    private void detectMiui() {
        try {
            String miuiCode = getSystemProperty("ro.miui.ui.version.code");
            String miuiName = getSystemProperty("ro.miui.ui.version.name");

            // Both properties must be non-empty; a failed lookup yields null, which
            // TextUtils.isEmpty treats as empty, so osType stays 0.
            if (!TextUtils.isEmpty(miuiCode) && !TextUtils.isEmpty(miuiName)) {
                osType = MIUI;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("PlatformChecker", "checkOS", t);
        }
    }

    // detect manufacturer
    private void detectManufacturer() {
        try {
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                manufacturerType = MIUI;
            } else if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                manufacturerType = 2;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("PlatformChecker", "checkManufacturer", t);
        }
    }

    /**
     * 通过反射读取系统属性
     * 
     * @return 属性值，失败时为null
     */
    private static String getSystemProperty(String propName) {
        String line = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            line = (String) get.invoke(c, propName);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("PlatformChecker",
                "can't get value from system props", t);
        }
        return line;
    }

    // public funcs
    public final int getOsType() {
        return osType;
    }

    public final int getManufacturerType() {
        return manufacturerType;
    }

    public static boolean isBelowKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static PlatformChecker getInstance() {
        return instance;
    }
}
