/*
 * Tracks whether any activity of the app is visible, by counting starts against stops, and reports
 * switches between foreground and background to the logging, monitoring and Tianyan frameworks.
 * Going to the background also triggers MPLogger.uploadAll, and returning to the foreground calls
 * MPLogger.reportClientLaunch, which applies its own interval check.
 */
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.tianyan.mobilesdk.TianyanFactory;

/**
 * activity生命周期回调的实现
 *
 */
@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public class MPActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started activities minus stopped ones. When one activity starts before the
     * previous one stops, the count stays at 1 or more, so moving between activities does not look
     * like leaving the app.
     */
    private int mVisibleActivityCount = 0;
    /**
     * Starts false, so the first activity start after registration sends no foreground event. Only
     * a return after a stop that brought the count to zero does.
     */
    private boolean isBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mVisibleActivityCount++;
        if (isBackground) { //后台->前台
            isBackground = false;
            LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_GotoForeground", null);
            TianyanFactory.getTianyanContext().onFrameworkBroughtToForeground();
            ClientAutoEventHandler.getInstance().onMonitorForeground("onActivityStarted");
            // Whether a client-launch log is actually sent depends on MPLogger's report interval
            // and on a device id being set.
            MPLogger.reportClientLaunch();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Passes a string of the form "ActivityClassName|null|2" to Tianyan, built by string
        // concatenation.
        TianyanFactory.getTianyanContext().onFrameworkActivityResume(activity.getClass().getName() + "|" + null + "|" + 2);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mVisibleActivityCount--;
        // The check is "<= 0" rather than "== 0", so a count that has gone negative still counts
        // as background.
        if (mVisibleActivityCount <= 0) { //前台->后台
            isBackground = true;
            LoggerFactory.getLogContext().notifyClientEvent("gotoBackground", null);
            TianyanFactory.getTianyanContext().onFrameworkActivityUserLeavehint();
            ClientAutoEventHandler.getInstance().onMonitorBackground("onActivityStopped");
            MPLogger.uploadAll();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
