// Stand-in for mPaaS logging's DeviceProperty interface (not served): the device's brand and build facts.
package com.alipay.mobile.common.logging.api;

public interface DeviceProperty {
    String getBrandName();

    String getManufacturer();

    String getRomVersion();

    String getFingerPrint();

    String getDisplayID();

    boolean isSamsungDevice();
}
