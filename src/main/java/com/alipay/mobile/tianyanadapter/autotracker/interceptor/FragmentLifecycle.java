/*
 * Forwards five fragment callbacks to the current track agent: resume, pause, destroy,
 * hidden-changed and user-visible-hint. Every other callback is left empty. Each forward looks up
 * the agent through TrackAgentManager.getInstance().getTrackAgent() at event time. An agent
 * installed later through setCustomAgentName therefore receives all events after the swap. Calling
 * getInstance here can also build the manager if none exists yet.
 */
package com.alipay.mobile.tianyanadapter.autotracker.interceptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentLifecycleCallbacks;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.autotracker.agent.TrackAgentManager;

/**
 * Forwards fragment lifecycle events to the current track agent.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class FragmentLifecycle implements FragmentLifecycleCallbacks {
    @Override
    public void onAttach(Fragment f, Context context) {
    }

    @Override
    public void onCreate(Fragment f, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Fragment f, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Fragment f) {
    }


    @Override
    public void onResume(Fragment f) {
        // The agent is fetched again on every call rather than cached, so it always matches the
        // manager's current agent.
        TrackAgentManager.getInstance().getTrackAgent().onFragmentResume(f);
    }

    @Override
    public void onPause(Fragment f) {
        TrackAgentManager.getInstance().getTrackAgent().onFragmentPause(f);

    }

    @Override
    public void onStop(Fragment f) {
    }

    @Override
    public void onDestroyView(Fragment f) {
    }

    @Override
    public void onDestroy(Fragment f) {
        // Only destroy is forwarded at the teardown end; stop, destroy-view and detach are
        // ignored.
        TrackAgentManager.getInstance().getTrackAgent().onFragmentDestroy(f);
    }

    @Override
    public void onDetach(Fragment f) {
    }

    @Override
    public void onHiddenChanged(Fragment f, boolean hidden) {
        TrackAgentManager.getInstance().getTrackAgent().onFragmentHiddenChanged(f,hidden);
    }

    @Override
    public void setUserVisibleHint(Fragment f, boolean isVisibleToUser) {
        // Visibility changes from setUserVisibleHint are forwarded along with the flag, so the
        // agent can track pager-style fragments that never pause.
        TrackAgentManager.getInstance().getTrackAgent().onFragmentSetUserVisibleHint(f,isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Fragment f, Bundle outState) {
    }
}
