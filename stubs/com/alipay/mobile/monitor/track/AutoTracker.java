// Stand-in for the mPaaS AutoTracker (not served): hooks the holder's track agent to every activity's lifecycle
// and hands the adapter to TrackIntegrator.
package com.alipay.mobile.monitor.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AutoTracker {
    private static final AutoTracker INSTANCE = new AutoTracker();
    private volatile AutoTrackerHolder holder;

    public static AutoTracker getImpl() {
        return INSTANCE;
    }

    public synchronized void launch(AutoTrackerHolder autoTrackerHolder) {
        boolean first = holder == null;
        holder = autoTrackerHolder;
        if (first && holder.getContext().getApplicationContext() instanceof Application) {
            ((Application) holder.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(new Hook());
        }
    }

    public AutoTrackerHolder getAutoTrackerHolder() {
        return holder;
    }

    public void setAutoTrackerAdapter(AutoTrackerAdapter adapter) {
        TrackIntegrator.getInstance().setAdapter(adapter);
        adapter.onTrackIntegratorInit(TrackIntegrator.getInstance());
    }

    private final class Hook implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            holder.getTrackAgent().onActivityCreate(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            holder.getTrackAgent().onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            holder.getTrackAgent().onActivityPause(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            holder.getTrackAgent().onActivityDestroy(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
