/*
 * Answers the auto tracker's per-activity questions by asking the ActivityApplication that owns
 * the activity. An owner is found only for BaseActivity or BaseFragmentActivity; any other
 * activity gets null or 0. The class also tags behaviors with "lag" while smoothness sampling is
 * on. At tracker init it forces TrackAgentManager to be created.
 */
package com.alipay.mobile.tianyanadapter.autotracker;

import android.app.Activity;

import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ui.ActivityTrackable;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.track.AutoTrackerAdapter;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.tianyanadapter.autotracker.agent.TrackAgentManager;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class AutoTrackerAdapterImpl implements AutoTrackerAdapter {

    /**
     * BaseActivity is checked first; any other Activity subclass yields null.
     */
    private static ActivityApplication resolveApplication(Activity activity) {
        ActivityApplication app = null;
        if(activity instanceof BaseActivity) {
            app = ((BaseActivity) activity).getActivityApplication();
        }
        else if(activity instanceof BaseFragmentActivity) {
            app = ((BaseFragmentActivity) activity).getActivityApplication();
        }
        return app;
    }

    @Override
    public void onTrackIntegratorInit(TrackIntegrator integrator) {
        // Called only for the side effect of creating the singleton; the result is discarded.
        TrackAgentManager.getInstance();
    }

    @Override
    public void onAssembleBehavior(Behavor behavor) {
        // Adds monitortype=lag only while the monitor context reports smoothness sampling.
        if (MonitorFactory.getMonitorContext().isSmoothnessSampleWork()) {
            behavor.addExtParam("monitortype", "lag");
        }
    }

    @Override
    public String getAppId(Activity activity) {
        ActivityApplication app = resolveApplication(activity);
        return app != null ? app.getAppId() : null;
    }

    @Override
    public String getSourceId(Activity activity) {
        ActivityApplication app = resolveApplication(activity);
        return app != null ? app.getSourceId() : null;
    }

    @Override
    public int getStartActivityCount(Activity activity) {
        ActivityApplication app = resolveApplication(activity);
        // Returns 0 rather than null when the activity has no owning application.
        return app != null ? app.getStartActivityCount() : 0;
    }

    @Override
    public Activity getActivityAt(Activity activity, int index) {
        ActivityApplication app = resolveApplication(activity);
        return app != null ? app.getActivityAt(index) : null;
    }

    @Override
    public String getActivityTrackId(Activity activity) {
        String trackId = null;
        // The track id comes only from activities implementing ActivityTrackable; every other
        // activity gets null.
        if(activity instanceof ActivityTrackable) {
            trackId = ((ActivityTrackable) activity).getActivityTrackId();
        }
        return trackId;
    }
}
