// Stand-in for the mPaaS client monitor entry (not served): createInstance binds the monitor
// (MonitorFactoryBinder) once per process.
package com.alipay.mobile.monitor.api;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ClientMonitor {
    private static ClientMonitor sInstance;

    private ClientMonitor() {
    }

    public static synchronized ClientMonitor createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClientMonitor();
            try {
                Class.forName("com.alipay.android.phone.mobilesdk.monitor.MonitorFactoryBinder")
                        .getMethod("bind", Context.class).invoke(null, context);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn("ClientMonitor", t);
            }
        }
        return sInstance;
    }
}
