/*
 * Supplies the auto tracker with the launcher's application context and with the track agent held
 * by TrackAgentManager; FrameworkTrackAdvice passes an instance of it to AutoTracker.launch.
 */
package com.alipay.mobile.tianyanadapter.autotracker;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.track.AutoTrackerHolder;
import com.alipay.mobile.monitor.track.agent.TrackAgent;
import com.alipay.mobile.tianyanadapter.autotracker.agent.TrackAgentManager;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class AutoTrackerHolderImpl implements AutoTrackerHolder {

    @Override
    public Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    @Override
    public TrackAgent getTrackAgent() {
        return TrackAgentManager.getInstance().getTrackAgent();
    }
}
