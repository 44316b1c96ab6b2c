// Stand-in for the mPaaS auto tracker's adapter interface (not served): what the host app adds to page records.
package com.alipay.mobile.monitor.track;

import android.app.Activity;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

public interface AutoTrackerAdapter {
    void onTrackIntegratorInit(TrackIntegrator integrator);

    void onAssembleBehavior(Behavor behavor);

    String getAppId(Activity activity);

    String getSourceId(Activity activity);

    int getStartActivityCount(Activity activity);

    Activity getActivityAt(Activity activity, int index);

    String getActivityTrackId(Activity activity);
}
