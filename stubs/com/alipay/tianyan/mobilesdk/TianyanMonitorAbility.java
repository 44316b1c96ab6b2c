// Stand-in for the Tianyan SDK's monitor ability (not served): local broadcasts through the registered delegate.
package com.alipay.tianyan.mobilesdk;

import android.content.Intent;

public class TianyanMonitorAbility {
    public static void sendLocalBroadcast(Intent intent) {
        TianyanMonitorDelegator.IndependenceDelegate delegate = TianyanMonitorDelegator.sIndependenceDelegate;
        if (delegate != null) {
            delegate.sendLocalBroadcast(intent);
        }
    }
}
