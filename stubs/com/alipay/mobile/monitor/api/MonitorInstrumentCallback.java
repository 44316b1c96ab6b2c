// Stand-in for the mPaaS monitor's MonitorInstrumentCallback interface (not served): activity lifecycle steps.
package com.alipay.mobile.monitor.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface MonitorInstrumentCallback {
    void onNewActivity(ClassLoader cl, String className, Intent intent, Activity instance);

    void onCallActivityOnCreate(Activity instance, Bundle savedInstanceState);

    void onCallActivityOnNewIntent(Activity instance, Intent intent);

    void onCallActivityOnStart(Activity instance);

    void onCallActivityOnRestart(Activity instance);

    void onCallActivityOnResume(Activity instance);

    void onCallActivityOnUserLeaving(Activity instance);

    void onCallActivityOnPause(Activity instance);

    void onCallActivityOnStop(Activity instance);

    void onCallActivityOnDestroy(Activity instance);
}
