// Stand-in for the mPaaS auto tracker's TrackAgent interface (not served): activity and fragment lifecycle
// hooks that feed the auto tracker.
package com.alipay.mobile.monitor.track.agent;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface TrackAgent {
    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityWindowFocusChanged(Activity activity, boolean hasFocus);

    void onFragmentResume(Fragment fragment);

    void onFragmentPause(Fragment fragment);

    void onFragmentDestroy(Fragment fragment);

    void onFragmentHiddenChanged(Fragment fragment, boolean hidden);

    void onFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser);
}
