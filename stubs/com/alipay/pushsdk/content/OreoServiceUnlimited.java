// Stand-in for the push SDK's OreoServiceUnlimited (not served): starts a push service, as a foreground
// service request where Android refuses background starts.
package com.alipay.pushsdk.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class OreoServiceUnlimited {
    public static ComponentName startService(Context context, Intent intent) {
        return com.alipay.tianyan.mobilesdk.coco.OreoServiceUnlimited.startService(context, intent);
    }
}
