/*
 * Forwards manual activity, fragment and view page-tracking calls to the auto tracker. Lifecycle
 * calls go to the TrackAgent held by the AutoTracker's holder, such as the DefaultTrackAgent that
 * MPLogger.init launches it with. enterView and leaveView go to TrackIntegrator instead. The class
 * keeps no state of its own, so each call looks the agent up again.
 */
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.track.AutoTracker;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.monitor.track.agent.TrackAgent;

/**
 * 提供页面跟踪相关的方法
 *
 */
@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public class MPTracker {

    /**
     * The agent is looked up on every call, not cached, so these methods follow whatever holder
     * the auto tracker was most recently launched with.
     */
    private static TrackAgent getTrackAgent() {
        return AutoTracker.getImpl().getAutoTrackerHolder().getTrackAgent();
    }

    public static void onActivityCreate(Activity activity) {
        getTrackAgent().onActivityCreate(activity);
    }

    public static void onActivityResume(Activity activity) {
        getTrackAgent().onActivityResume(activity);
    }

    public static void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        getTrackAgent().onActivityWindowFocusChanged(activity, hasFocus);
    }

    public static void onActivityPause(Activity activity) {
        getTrackAgent().onActivityPause(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        getTrackAgent().onActivityDestroy(activity);
    }

    public static void onFragmentResume(Fragment fragment) {
        getTrackAgent().onFragmentResume(fragment);
    }

    public static void onFragmentPause(Fragment fragment) {
        getTrackAgent().onFragmentPause(fragment);
    }

    public static void onFragmentDestroy(Fragment fragment) {
        getTrackAgent().onFragmentDestroy(fragment);
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        getTrackAgent().onFragmentHiddenChanged(fragment, hidden);
    }

    public static void onFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        getTrackAgent().onFragmentSetUserVisibleHint(fragment, isVisibleToUser);
    }


    /**
     * 手动标记页面进入
     *
     * @param view    页面view
     * @param viewKey 页面的key
     */
    public static void enterView(View view, String viewKey) {
        // Unlike the lifecycle methods above, this bypasses the TrackAgent and marks the page
        // through TrackIntegrator, keyed by viewKey.
        TrackIntegrator.getInstance().enterView(view, viewKey);
    }

    /**
     * 手动标记页面跳出
     *
     * @param view    页面view
     * @param viewKey 页面的key
     */
    public static void leaveView(View view, String viewKey) {
        TrackIntegrator.getInstance().leaveView(view, viewKey);
    }
}
