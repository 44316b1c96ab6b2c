// Stand-in for the analytics SDK's device settings: the ids events carry, read from the context StatService keeps.
package com.webank.facelight.analytics;

import android.content.Context;

public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private String deviceId;
    private String imei;
    private String androidId;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** Forgets the ids, so they are read again from the device on next use. */
    public synchronized void init() {
        deviceId = null;
        imei = null;
        androidId = null;
    }

    public synchronized String getDeviceId() {
        Context context = StatService.resolveContext(null);
        if (deviceId == null && context != null) {
            deviceId = DeviceIdentifier.getUniqueId(context);
        }
        return deviceId == null ? "" : deviceId;
    }

    public synchronized String getImei() {
        Context context = StatService.resolveContext(null);
        if (imei == null && context != null) {
            imei = DeviceInfo2.getDeviceId2(context);
        }
        return imei == null ? "" : imei;
    }

    public synchronized String getAndroidId() {
        Context context = StatService.resolveContext(null);
        if (androidId == null && context != null) {
            androidId = DeviceInfo2.getAndroidId(context);
        }
        return androidId == null ? "" : androidId;
    }
}
