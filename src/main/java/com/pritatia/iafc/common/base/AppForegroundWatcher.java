/*
 * Counts started activities so it can log when the app as a whole moves to the foreground or
 * background; only start and stop events change the count.
 */
package com.pritatia.iafc.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pritatia.iafc.commonx.util.LogUtil2;

/**
 * 记录应用前后台切换：已启动的页面数从0变1为回到前台，从1变0为进入后台
 */
final class AppForegroundWatcher implements Application.ActivityLifecycleCallbacks {
    final MockLauncherApplicationAgent agent;
    private int startedCount;

    AppForegroundWatcher(MockLauncherApplicationAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count, so only a start from 0 to 1 logs; if A starts
        // (logs), B starts, A stops and B stops (logs), there are two entries.
        if (startedCount++ == 0) {
            LogUtil2.info("foreground", "应用回到前台: " + activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new count, so only the stop that reaches 0 logs.
        if (--startedCount == 0) {
            LogUtil2.info("foreground", "应用进入后台: " + activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
