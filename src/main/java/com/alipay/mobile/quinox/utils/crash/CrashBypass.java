/*
 * On API level 23 only, requests the sensor system service once and logs how many milliseconds the
 * lookup took. bypassCrashes builds an instance to run this step and logs any Throwable as a
 * warning instead of letting it propagate.
 */
package com.alipay.mobile.quinox.utils.crash;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.alipay.mobile.quinox.utils.TraceLogger;

public class CrashBypass {

    private static final String TAG = "CrashBypass";

    public static void bypassCrashes(Context context) {
        try {
            CrashBypass bypass = new CrashBypass();
            bypass.bypassGetSystemServiceCrash23(context);
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }


    private void bypassGetSystemServiceCrash23(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 23) {
            long timeBegin=SystemClock.elapsedRealtime();
            // The returned service is discarded; only the lookup and its duration matter here.
            context.getSystemService(Context.SENSOR_SERVICE);
            long time=SystemClock.elapsedRealtime()-timeBegin;
            Log.i(TAG,"bypassGetSystemServiceCrash23 time:"+time);
        }
    }

}
