// Stand-in for mPaaS logging's SimplingUtils (not served): whether a device falls in the sampled share
// (floodRate out of 100), by its device id.
package com.alipay.mobile.common.logging.strategy;

public class SimplingUtils {
    public static boolean isHitStoreFlood(int floodRate, String deviceId) {
        if (floodRate <= 0 || deviceId == null) {
            return false;
        }
        return Math.abs(deviceId.hashCode() % 100) < floodRate;
    }
}
