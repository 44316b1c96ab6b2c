// Stand-in for the mPaaS APM SDK's smoothness lifecycle hook (not served): forgets the lag stacks reported for a page
// when the page is left, so the next page reports its own.
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final MainLooperMonitor monitor;

    ActivityLifecycleCallback(MainLooperMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        monitor.clearReportedStacks();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
