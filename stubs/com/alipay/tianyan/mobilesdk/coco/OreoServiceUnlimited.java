// Stand-in for the Tianyan SDK's OreoServiceUnlimited (not served): starts a service, as a foreground service
// request on Android O and later where background starts are refused.
package com.alipay.tianyan.mobilesdk.coco;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class OreoServiceUnlimited {
    public static ComponentName startService(Context context, Intent intent) {
        try {
            return context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= 26) {
                return context.startForegroundService(intent);
            }
            throw e;
        }
    }
}
