/*
 * Picks, once per process, the IPlatformFlavor that reports the auto-start permission state.
 * getFlavor caches the first result of createFlavor. createFlavor falls back to a no-op flavor
 * that returns 0 unless a context is given, the remote config switch reads exactly "true", and the
 * PlatformChecker codes plus the SDK level match the Xiaomi or Samsung case.
 */
package com.alipay.android.phone.mobilesdk.monitor.platform;

import android.content.Context;
import android.os.Build;

import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

/**
 * 各平台的特性封装
 */
public class PlatformFlavor {
    private static IPlatformFlavor cachedFlavor = null;

    private PlatformFlavor() {
        // helper类, 不允许new
    }

    private static final class NoOpPlatformFlavor implements IPlatformFlavor {
        @Override
        public final int getPermissionState() {
            return 0;
        }
    }

    /**
     * 获取PlatformFlavor实例
     */
    public static IPlatformFlavor getFlavor(Context context) {
        // The first call decides the cached result for good: a null context or a disabled switch
        // at that moment caches the no-op flavor, even if later calls would qualify.
        if (cachedFlavor == null) {
            synchronized (PlatformFlavor.class) {
                if (cachedFlavor == null) {
                    cachedFlavor = createFlavor(context);
                }
            }
        }
        return cachedFlavor;
    }

    /**
     * 工厂方法，创建适配平台特性的PlatformFlavor实例
     */
    private static IPlatformFlavor createFlavor(Context context) {
        if (context == null) {
            return new NoOpPlatformFlavor();
        }

        String cf = TianyanLoggingStatus.getConfigValueByKey(
            "monitor_IPlatformFlavor_enable", "");
        if (!"true".equals(cf)) {
            return new NoOpPlatformFlavor();
        }

        Context ctx = context.getApplicationContext();
        // xiaomi - miui
        int osType = PlatformChecker.getInstance().getOsType();
        int manustr = PlatformChecker.getInstance().getManufacturerType();
        // Xiaomi needs both the MIUI properties (osType 1) and manufacturer code 1, on KitKat or
        // newer.
        if (1 == osType
            && 1 == manustr
            && !PlatformChecker.isBelowKitKat()) {
            return new XiaomiPlatformFlavor(ctx);
        } else if (2 == manustr) {
            // samsung
            switch (Build.VERSION.SDK_INT) {
                // Samsung matches only when SDK_INT equals LOLLIPOP (21) exactly; every other
                // level falls through to the no-op flavor.
                case Build.VERSION_CODES.LOLLIPOP:
                    return new SamsungPlatformFlavor(ctx);
                default:
                    break;
            }
        }

        return new NoOpPlatformFlavor();
    }

    public interface IPlatformFlavor {
        /**
         * 总的接口 简单返回是否打开开机自启
         */
        public int getPermissionState();
    }
}
