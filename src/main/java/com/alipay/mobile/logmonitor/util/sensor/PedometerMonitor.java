/*
 * Decides, according to which app process is running, whether to start a step-counter service in a
 * separate process, and starts it by an Intent carrying the requesting source. A start happens
 * only when a multi-process shared-preferences "startup" flag is true, the device has a
 * step-counter sensor, and that process is not already running. createInstance must run before
 * getInstance in each process. In the ext process it re-enables a provider component instead, once
 * per stored flag.
 */
package com.alipay.mobile.logmonitor.util.sensor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPPrivate;

import java.util.concurrent.TimeUnit;

public class PedometerMonitor {
    private Context context;
    private static PedometerMonitor instance;
    /**
     * Minimum gap for startWithThrottle. One timestamp is shared by every source, so a request
     * from any source within 15 minutes of the last accepted one is dropped.
     */
    private static final long SOURCE_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15L);
    private long lastStartTime;
    /**
     * Creates the single instance under the class lock. Later calls return it and ignore their
     * context argument.
     */
    public synchronized static PedometerMonitor createInstance(Context context) {
        if(instance == null) {
            instance = new PedometerMonitor(context);
        }
        return instance;
    }
    /**
     * Throws instead of creating, so createInstance must already have run in this process.
     */
    public static PedometerMonitor getInstance() {
        if(instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }
    private PedometerMonitor(Context context) {
        this.context = context;
    }

    /**
     * Delay before a push-process start attempt.
     */
    private static final long PUSH_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(30);
    
	/**
	 * The main process tries at once unless an activity launched it, in which case it only logs.
	 * The push process tries after PUSH_DELAY_MILLIS on the shared APMTimer. The ext process never
	 * tries a start. A process of none of these kinds does nothing.
	 */
	public final void startByProcess() {
        if(LoggerFactory.getProcessInfo().isMainProcess()) {
            if(LoggerFactory.getProcessInfo().isStartupByAnyActivity()) {
            	LoggerFactory.getTraceLogger().info("PedoMeter", "isStartupByAnyActivity");
            } else {
            	tryToStartExtProcess("process_launch_by_main", false);
            }
        } else if(LoggerFactory.getProcessInfo().isPushProcess()) {
            APMTimer.getInstance().postDelayed(new Runnable() {
                @Override
                public final void run() {
                	tryToStartExtProcess("process_launch_by_push", false);
                }
            }, PUSH_DELAY_MILLIS);
        } else if (LoggerFactory.getProcessInfo().isExtProcess()) {
            revertStepProvider();
        }
    }
	
	private void revertStepProvider() {
        // The flag is written before the attempt, so a failing attempt is never repeated in later
        // launches.
        if(MonitorSPPrivate.getInstance().hasFlag("revertStepProvider")) {
            return;                                                                            
        }                                                                                               
        MonitorSPPrivate.getInstance().setFlag("revertStepProvider");
        ComponentName cn = new ComponentName(context,"com.alipay.android.phone.businesscommon.healthcommon.util.StepSPProvider"); 
        try {                                                                                   
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            LoggerFactory.getTraceLogger().info("PedoMeter", "revertStepProvider: end");              
        } catch (Throwable t) {                                                                 
        	LoggerFactory.getTraceLogger().error("PedoMeter", t);             
        } 
    }
    
    public final void startWithThrottle(String source) {  
    	long curTime = System.currentTimeMillis();
    	// lastStartTime starts at 0, so the first call passes. The absolute value also lets a call
    	// through when the clock has moved back by 15 minutes or more. Example: a last start at
    	// 10:00 and a call at 10:14 is dropped; a call at 10:15 starts.
    	long duration = Math.abs(curTime - lastStartTime);
        if (duration >= SOURCE_INTERVAL_MILLIS) {
            lastStartTime = curTime;
            tryToStartExtProcess(source, false);
        }
    }
    
    /**
     * All errors are logged and swallowed, including a missing service class or a refused
     * startService, so callers never see a failure. With isCMD the source string is also sent as
     * the "cmd" extra.
     */
    public final void tryToStartExtProcess(String source, boolean isCMD) {
        try {
            LoggerFactory.getTraceLogger().info("PedoMeter", "tryToStartExtProcess by source " + source);
            if(canStartExtProcess()) {
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                if(isCMD) {
                    bundle.putString("cmd", source);
                }
                // The service class is resolved by name at run time, so this class compiles
                // without it.
                Class clazz = Class.forName("com.alipay.mobile.healthcommon.stepcounter.APExtStepService");
                Intent intent = new Intent(context,clazz);
                intent.putExtras(bundle);
                context.startService(intent);
                LoggerFactory.getTraceLogger().info("PedoMeter", "push start APExtStepService by source " + source);
            }
        } catch (Throwable t)  {
        	LoggerFactory.getTraceLogger().error("PedoMeter", "tryToStartExtProcess, error: " + t.getMessage());
        }
    }
    
    private boolean canStartExtProcess() {
        // The checks run in order and stop at the first false one, so the process lookup only
        // happens once the flag and the sensor pass.
        return ( isStartupEnabled() 
            && isStepSensorSupported()
            && !LoggerFactory.getProcessInfo().isExtProcessExist());
    }
    
    private boolean isStartupEnabled() {
        // MODE_MULTI_PROCESS makes the file be re-read, so a value written by another process is
        // seen. A missing key counts as disabled.
        return context.getSharedPreferences("NewPedoMeter", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getBoolean("startup", false);
    }
    
    private boolean isStepSensorSupported() {
        // Any failure, including a missing sensor service, leaves this false.
        boolean supported = false;
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor type19 = null;
            if (sm != null) {
                type19 = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            }

            if (type19 != null && (type19.getType() == Sensor.TYPE_STEP_COUNTER)) {
                supported = true;
            }
        } catch (Throwable e) {
        }
        return supported;
    }
}
