/*
 * Receives framework lifecycle callbacks through the TianyanContext interface, bound in
 * MonitorFactoryBinder.bind, and passes each one on to the monitoring handlers. On leave it stops
 * and saves smoothness data and notifies the ANR and memory monitors. On resume it forwards the
 * activity name to smoothness and notifies ANR and memory. The all-stopped callback repeats the
 * smoothness, ANR and memory steps of a leave, without the background events, preload, traffic
 * flush or diagnostician call.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import android.content.Context;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRHandler;
import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.FrameworkBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.PreloadHandler;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.util.MonitorSPPrivate;
import com.alipay.mobile.logmonitor.util.upload.UserDiagnostician;
import com.alipay.tianyan.mobilesdk.TianyanContext;

/**
 * APM interface class for apm package use
 * 
 */
public class TianyanContextImpl implements TianyanContext {
    private Context context;
    
    public TianyanContextImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onFrameworkBroughtToForeground() {
        ClientAutoEventHandler.getInstance().onFrameworkForeground();
        // Foreground is reported twice to ClientAutoEventHandler: once as a framework event and
        // once as a monitor event tagged with this callback's name.
        ClientAutoEventHandler.getInstance().onMonitorForeground("onFrameworkBroughtToForeground");
        
        FrameworkBackgroundHandler.get().onFrameworkForeground();
        
        MonitorSPPrivate.getInstance().onForeground();
    }
    
    @Override
    public void onFrameworkActivityUserLeavehint() {
        ClientAutoEventHandler.getInstance().onFrameworkBackground();
        ClientAutoEventHandler.getInstance().onMonitorBackground("onFrameworkActivityUserLeavehint");
        FrameworkBackgroundHandler.get().onFrameworkBackground();
        
        SmoothnessHandler.stopAndSave(context);
        ANRHandler.onUserLeave();
        MemoryMonitor.getInstance().onUserLeave();

        PreloadHandler.schedulePreload();
        // Buffered traffic and power records are flushed each time the user leaves.
        TrafficPowerHandler.getInstance().flushRecords();
        UserDiagnostician.getInstance().onUserLeaveHint();
    }
    
    @Override
    public void onFrameworkActivityResume(String name) {
        // The resumed activity's name goes to the smoothness handler together with the stored
        // context.
        SmoothnessHandler.forwardInfo(context, name);
        ANRHandler.onUserResume();

        MemoryMonitor.getInstance().onUserResume();
    }

    @Override
    public void onActivityAllStopped() {
        SmoothnessHandler.stopAndSave(context);
        ANRHandler.onUserLeave();
        MemoryMonitor.getInstance().onUserLeave();
    }

    @Override
    public void onPipelineClientStartup() {
    }
}
