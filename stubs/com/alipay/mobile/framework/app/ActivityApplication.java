// Stand-in for the mPaaS framework's ActivityApplication (not served): a micro application with its lifecycle
// hooks and the activities it started.
package com.alipay.mobile.framework.app;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityApplication {
    private String appId;
    private String sourceId;
    private final List<Activity> activities = new ArrayList<>();

    public abstract String getEntryClassName();

    protected abstract void onCreate(Bundle bundle);

    protected abstract void onStart();

    protected abstract void onRestart(Bundle bundle);

    protected abstract void onStop();

    protected abstract void onDestroy(Bundle bundle);

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    public String getAppId() {
        return appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Activity getActivityAt(int index) {
        return index >= 0 && index < activities.size() ? activities.get(index) : null;
    }

    public int getStartActivityCount() {
        return activities.size();
    }
}
