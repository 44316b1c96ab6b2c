// Stand-in for the mPaaS auto tracker's TrackIntegrator (not served): writes an auto page record when a page
// opens (if page tracking is on), marks explicit views, and keeps the time of the last user activity.
package com.alipay.mobile.monitor.track;

import android.app.Activity;
import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class TrackIntegrator {
    private static final TrackIntegrator INSTANCE = new TrackIntegrator();

    private volatile boolean autoTrackPage;
    private volatile boolean autoTrackClick;
    private volatile AutoTrackerAdapter adapter;
    private volatile long lastActiveTime = System.currentTimeMillis();
    private volatile String currentPage;

    public static TrackIntegrator getInstance() {
        return INSTANCE;
    }

    void setAdapter(AutoTrackerAdapter adapter) {
        this.adapter = adapter;
    }

    public void autoTrackPage(boolean enable) {
        autoTrackPage = enable;
    }

    public void autoTrackClick(boolean enable) {
        autoTrackClick = enable;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void touch() {
        lastActiveTime = System.currentTimeMillis();
    }

    /** Clicks are tracked on the pages opened after this call. */
    public void refreshViewDelegate() {
        touch();
    }

    public void pageStart(Activity activity, String pageName) {
        touch();
        currentPage = pageName;
        if (autoTrackPage && LoggerFactory.getMpaasLogger() != null) {
            Behavor behavor = new Behavor();
            behavor.setSeedID(pageName);
            behavor.setParam1("openPage");
            AutoTrackerAdapter a = adapter;
            if (a != null && activity != null) {
                behavor.setAppID(a.getAppId(activity));
                String trackId = a.getActivityTrackId(activity);
                if (trackId != null) {
                    behavor.setSeedID(trackId);
                }
                a.onAssembleBehavior(behavor);
            }
            LoggerFactory.getMpaasLogger().autoOpenPage(behavor);
        }
    }

    public void pageEnd(String pageName) {
        touch();
        if (pageName != null && pageName.equals(currentPage)) {
            currentPage = null;
        }
    }

    public void enterView(View view, String viewKey) {
        Activity activity = view != null && view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
        pageStart(activity, viewKey);
    }

    public void leaveView(View view, String viewKey) {
        pageEnd(viewKey);
    }
}
