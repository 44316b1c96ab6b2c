// Stand-in for mPaaS logging's DeviceProperty implementation (not served): the facts from android.os.Build.
package com.alipay.mobile.common.logging;

import android.content.Context;
import android.os.Build;

import com.alipay.mobile.common.logging.api.DeviceProperty;

public class DevicePropertyImpl implements DeviceProperty {
    public DevicePropertyImpl(Context context) {
    }

    @Override
    public String getBrandName() {
        return Build.BRAND;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    @Override
    public String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    @Override
    public String getDisplayID() {
        return Build.DISPLAY;
    }

    @Override
    public boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
