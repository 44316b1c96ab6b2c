// Stand-in for the mPaaS auto tracker's DefaultTrackAgent (not served): a resumed activity or visible fragment
// opens a page in TrackIntegrator, a paused one leaves it.
package com.alipay.mobile.monitor.track.agent;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alipay.mobile.monitor.track.TrackIntegrator;

public class DefaultTrackAgent implements TrackAgent {
    @Override
    public void onActivityCreate(Activity activity) {
        TrackIntegrator.getInstance().touch();
    }

    @Override
    public void onActivityResume(Activity activity) {
        TrackIntegrator.getInstance().pageStart(activity, activity.getClass().getName());
    }

    @Override
    public void onActivityPause(Activity activity) {
        TrackIntegrator.getInstance().pageEnd(activity.getClass().getName());
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        TrackIntegrator.getInstance().touch();
    }

    @Override
    public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        TrackIntegrator.getInstance().touch();
    }

    @Override
    public void onFragmentResume(Fragment fragment) {
        if (fragment.getUserVisibleHint() && !fragment.isHidden()) {
            TrackIntegrator.getInstance().pageStart(fragment.getActivity(), fragment.getClass().getName());
        }
    }

    @Override
    public void onFragmentPause(Fragment fragment) {
        TrackIntegrator.getInstance().pageEnd(fragment.getClass().getName());
    }

    @Override
    public void onFragmentDestroy(Fragment fragment) {
        TrackIntegrator.getInstance().touch();
    }

    @Override
    public void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        if (hidden) {
            onFragmentPause(fragment);
        } else {
            onFragmentResume(fragment);
        }
    }

    @Override
    public void onFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (fragment.isResumed()) {
            if (isVisibleToUser) {
                onFragmentResume(fragment);
            } else {
                onFragmentPause(fragment);
            }
        }
    }
}
