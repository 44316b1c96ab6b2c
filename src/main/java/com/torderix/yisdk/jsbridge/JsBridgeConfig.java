/*
 * Holds the bridge's script locations and a single shared, mutable configuration object. Each
 * script URL is fixed once at class load, built from the ride.cdn.url system property (or a
 * built-in default when it is unset) followed by a file name.
 */
package com.torderix.yisdk.jsbridge;

/**
 * 配置
 */
public final class JsBridgeConfig {
    /**
     * 厂商JS的URL地址
     */
    private static String vendorScriptUrl = System.getProperty("ride.cdn.url", "https://cdn.example") + "/vendor.dll.js";

    /**
     * 兼容Px和Rem的适配URL地址
     */
    private static String remScriptUrl = System.getProperty("ride.cdn.url", "https://cdn.example") + "/rem.js";
    /**
     * JS地址
     * @return
     */
    public static String getVendorScriptUrl() {
        return vendorScriptUrl;
    }
    /**
     * rem地址
     * @return
     */
    public static String getRemScriptUrl() {
        return remScriptUrl;
    }

    public boolean enabled = false;

    public String qrRiskType = "QR_RISK_M";
    private JsBridgeConfig() {
    }

    public static JsBridgeConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * This holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static final class InstanceHolder {
        private static final JsBridgeConfig INSTANCE = new JsBridgeConfig();
    }
}
