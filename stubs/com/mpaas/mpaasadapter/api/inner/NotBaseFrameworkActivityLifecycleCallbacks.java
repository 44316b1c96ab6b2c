// Stand-in for the mPaaS adapter's lifecycle callbacks for activities outside the mPaaS base classes (not served):
// passes each activity's lifecycle to the monitor's instrument callback and the Tianyan context, tells them when
// the app comes to the foreground or leaves it, and marks background and foreground in the log context.
package com.mpaas.mpaasadapter.api.inner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.api.MonitorInstrumentCallback;
import com.alipay.tianyan.mobilesdk.TianyanContext;
import com.alipay.tianyan.mobilesdk.TianyanFactory;

public class NotBaseFrameworkActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int started;

    private static MonitorInstrumentCallback instrument() {
        return MonitorFactory.getMonitorContext() == null ? null : MonitorFactory.getMonitorContext().getInstrumentCallback();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MonitorInstrumentCallback callback = instrument();
        if (callback != null) {
            callback.onCallActivityOnCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            TianyanContext tianyan = TianyanFactory.getTianyanContext();
            if (tianyan != null) {
                tianyan.onFrameworkBroughtToForeground();
            }
            if (LoggerFactory.getLogContext() != null) {
                LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_GotoForeground", null);
            }
        }
        MonitorInstrumentCallback callback = instrument();
        if (callback != null) {
            callback.onCallActivityOnStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MonitorInstrumentCallback callback = instrument();
        if (callback != null) {
            callback.onCallActivityOnResume(activity);
        }
        TianyanContext tianyan = TianyanFactory.getTianyanContext();
        if (tianyan != null) {
            tianyan.onFrameworkActivityResume(activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MonitorInstrumentCallback callback = instrument();
        if (callback != null) {
            callback.onCallActivityOnPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MonitorInstrumentCallback callback = instrument();
        if (callback != null) {
            callback.onCallActivityOnStop(activity);
        }
        if (--started <= 0) {
            started = 0;
            TianyanContext tianyan = TianyanFactory.getTianyanContext();
            if (tianyan != null) {
                tianyan.onFrameworkActivityUserLeavehint();
                tianyan.onActivityAllStopped();
            }
            if (LoggerFactory.getLogContext() != null) {
                LoggerFactory.getLogContext().notifyClientEvent("gotoBackground", null);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MonitorInstrumentCallback callback = instrument();
        if (callback != null) {
            callback.onCallActivityOnDestroy(activity);
        }
    }
}
