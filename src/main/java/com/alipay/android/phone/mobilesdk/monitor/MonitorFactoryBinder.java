/*
 * Wires up the monitoring plugin once per process. bind first creates the internal singletons from
 * the given Context. It then registers MonitorContextImpl, a timestamp helper and the traffic
 * monitor with MonitorFactory, a TianyanContextImpl with TianyanFactory, and a smoothness proxy.
 * Only after that does it run setup, launch reporting and an optional hook called by reflection.
 * The static bound flag is the only state, and it turns later calls into a logged error.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import android.content.Context;

import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessMonitorImpl;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ActivityLifecycleHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.FrameworkBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.MonitorBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.PushBindMainHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.TimeTicksHandler;
import com.alipay.android.phone.mobilesdk.monitor.traffic.MpaasTrafficMonitorImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.analysis.traffic.OriginalMediaMonitor;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.logmonitor.util.MonitorSPMulti;
import com.alipay.mobile.logmonitor.util.MonitorSPPrivate;
import com.alipay.mobile.logmonitor.util.sensor.PedometerMonitor;
import com.alipay.mobile.logmonitor.util.upload.UserDiagnostician;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.api.TimestampInfo;
import com.alipay.mobile.monitor.smoothness.ISmoothnessMonitor;
import com.alipay.mobile.monitor.smoothness.SmoothnessMonitor;
import com.alipay.mobile.monitor.traffic.MpaasTrafficMonitor;
import com.alipay.mobile.monitor.util.ReflectUtils;
import com.alipay.tianyan.mobilesdk.TianyanFactory;

public class MonitorFactoryBinder {
    
    private static boolean bound = false;

    public static void bind(Context context) {
        //避免重复初始化
        if (bound) {
            LoggerFactory.getTraceLogger().error("MonitorFactory", new IllegalStateException("MonitorFactory.bind repeated"));
            return;
        }
        // The flag is set before any initialization, so if a step below throws, later bind calls
        // still return early instead of retrying.
        bound = true;
    	
        //init monitor plugin internal services
        MonitorSPCache.getInstance(context);
        MonitorSPMulti.getInstance(context);
        MonitorSPPrivate.createInstance(context);
        UserDiagnostician.createInstance(context);
        ClientAutoEventHandler.createInstance(context);
        TimeTicksHandler.createInstance(context);
        ProcessAliveHandler.createInstance(context);
        TrafficPowerHandler.createInstance(context);
        FrameworkBackgroundHandler.getOrCreate(context);
        MonitorBackgroundHandler.getOrCreate(context);
        ActivityLifecycleHandler.getInstance(context);
        OriginalMediaMonitor.createInstance(context);
        PedometerMonitor.createInstance(context);
        PushBindMainHandler.createInstance(context);

        MonitorContextImpl monitorContext = new MonitorContextImpl(context);
        TimestampInfo timestampInfo = new TimestampInfoImpl(context);
        MpaasTrafficMonitor mpaasTrafficMonitor = new MpaasTrafficMonitorImpl(context);
        MonitorFactory.bind(monitorContext, timestampInfo, mpaasTrafficMonitor);
        
        TianyanContextImpl tianyanContext = new TianyanContextImpl(context);
        TianyanFactory.bind(tianyanContext);
        ISmoothnessMonitor smoothnessMonitor = new SmoothnessMonitorImpl(context);
        SmoothnessMonitor.getInstance().setProxy(smoothnessMonitor);

        // setup runs after MonitorFactory.bind, so the context is already registered when its
        // receiver and Tianyan delegates go live.
        monitorContext.setup();

        ClientAutoEventHandler.getInstance().onProcessLaunch();

        ActivityLifecycleHandler.getExistingInstance();

        ActivityLifecycleHandler.reportStartupReason();

        try {
            // Calls the static onSetupMonitor(Context) of a class looked up by name, with null as
            // the target. If the class is absent or the call fails, the error is only logged and
            // bind still completes.
            ReflectUtils.invokeMethod("com.alipay.mobile.tianyanadapter.monitor.MonitorReflectedEntry", "onSetupMonitor", new Class[]{Context.class}, null, new Object[]{context});
        } catch(Throwable e) {
            LoggerFactory.getTraceLogger().warn("MonitorFactory", e);
        }
    }
}
