// Stand-in for the mPaaS APM SDK's ANRHandler (not served): watches the main thread for ANRs while the user is in the app.
package com.alipay.android.phone.mobilesdk.apm.anr;

import com.alipay.android.phone.mobilesdk.apm.anr.monitor.ANRMonitor;

public class ANRHandler {
    private static ANRMonitor monitor;

    public static synchronized void onUserResume() {
        if (monitor == null) {
            monitor = new ANRMonitor(5000L, "1000");
        }
        monitor.start();
    }

    public static synchronized void onUserLeave() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    public static void onScreenOff() {
        onUserLeave();
    }
}
