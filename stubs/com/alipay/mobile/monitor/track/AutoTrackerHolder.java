// Stand-in for the mPaaS auto tracker's holder interface (not served): the app context and its track agent.
package com.alipay.mobile.monitor.track;

import android.content.Context;

import com.alipay.mobile.monitor.track.agent.TrackAgent;

public interface AutoTrackerHolder {
    Context getContext();

    TrackAgent getTrackAgent();
}
