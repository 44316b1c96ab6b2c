// Stand-in for mPaaS logging's LowEndDeviceUtil (not served): a low-RAM device starts in the downgraded way.
package com.alipay.mobile.common.logging.util;

import android.app.ActivityManager;
import android.content.Context;

public class LowEndDeviceUtil {
    public static boolean needDowngradeStart(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
