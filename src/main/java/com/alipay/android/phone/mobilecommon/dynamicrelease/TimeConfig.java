/*
 * Holds one shared constant: thirty minutes in milliseconds (1,800,000).
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import java.util.concurrent.TimeUnit;

public final class TimeConfig {

    public static final long HALF_HOUR_MILLIS = TimeUnit.MINUTES.toMillis(30);
}
