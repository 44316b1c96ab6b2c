/*
 * Implements the monitor context that the rest of the monitoring code reaches through
 * MonitorFactory, mostly by forwarding to singletons such as TrafficPowerHandler,
 * ProcessAliveHandler and the smoothness classes. setup must run after construction. In a non-main
 * push process it listens for shutdown and power broadcasts, and in every process it installs
 * delegates into TianyanLoggingDelegator that route back into this object's power and traffic
 * methods. The only state is the constructor's Context, which is used for broadcasts, alarms,
 * notification checks and smoothness calls.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.phone.mobilesdk.apm.smoothness.MainLooperMonitor;
import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessHandler;
import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessUtil;
import com.alipay.android.phone.mobilesdk.apm.util.DevicePerformanceToolsetImpl;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ActivityLifecycleHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.android.phone.mobilesdk.monitor.health.AppHealthMonitorManager;
import com.alipay.android.phone.mobilesdk.monitor.manufacturer.ManufacturerUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.logmonitor.analysis.ClassToBundleHandler;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.util.sensor.PedometerMonitor;
import com.alipay.mobile.logmonitor.util.upload.UserDiagnostician;
import com.alipay.mobile.monitor.analysis.diagnose.UploadTaskStatus;
import com.alipay.mobile.monitor.analysis.power.TrafficConsumeInfo;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorContext;
import com.alipay.mobile.monitor.api.MonitorInstrumentCallback;
import com.alipay.mobile.monitor.util.NetUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.concurrent.TimeUnit;

public class MonitorContextImpl implements MonitorContext {
    /**
     * Twenty minutes, i.e. 1,200,000 ms, added to the wall-clock time when the wakeup alarm is
     * scheduled.
     */
    private static final long WAKEUP_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(20);
    
    private Context context;
    
    public MonitorContextImpl(Context context) {
        this.context = context;
    }
    
    public final void setup() {
        // The receiver is registered only when the process is not the main one and is the push
        // process; the Tianyan delegates below are installed in every process.
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            if (LoggerFactory.getProcessInfo().isPushProcess()) {
                registerCommonReceiver();
            }
        }

        registerTianyanDelegates();
    }
    
    private void registerCommonReceiver() {
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                handleCommonBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        // A failed registration is only logged, and setup still goes on to install the delegates.
        try {
            context.registerReceiver(mReceiver, filter);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("MonitorContext", "register common receiver", e);
        }
    }
    
    private void registerTianyanDelegates() {
        //class name to bundle name
        final ClassToBundleHandler classToBundleHandler = new ClassToBundleHandler(context);
        TianyanLoggingDelegator.putCommonSimpleDelegate(new TianyanLoggingDelegator.CommonSimpleDelegate() {
            @Override
            public String getBundleByClass(String className) {
                return classToBundleHandler.getBundleByClass(className);
            }

            @Override
            public void acceptTimeTicksMadly() {
                // do nothing
            }
        });
        
        //traffic usage consumed handle
        TianyanLoggingDelegator.putMonitorContextDelegate(new TianyanLoggingDelegator.MonitorContextDelegate() {
            @Override
            public void notePowerConsume(BatteryModel e) {
                // Each delegate method calls the same-named public method of this instance, so
                // Tianyan power and traffic notes end up in TrafficPowerHandler.
                MonitorContextImpl.this.notePowerConsume(e);
            }

            @Override
            public boolean isPowerConsumeAccept(BatteryID e, String businessContext) {
                return MonitorContextImpl.this.isPowerConsumeAccept(e, businessContext);
            }

            @Override
            public void noteTraficConsume(DataflowModel model) {
                MonitorContextImpl.this.noteTraficConsume(model);
            }

            @Override
            public boolean isTraficConsumeAccept(DataflowID dataflowId, String extContext) {
                return MonitorContextImpl.this.isTraficConsumeAccept(dataflowId, extContext);
            }
        });
    }
    
    /**
     * Reached only from the receiver above. On shutdown it may start the pedometer's external
     * process, then flushes the "applog" log and then all logs (null argument), so pending records
     * reach files before power-off. Power connect and disconnect only start the pedometer with a
     * throttle, tagged with the event name.
     */
    private static void handleCommonBroadcast(final Intent intent) {
        if (intent != null) {
            LoggerFactory.getTraceLogger().info("MonitorContext","onCommonReceive: " + intent);
            String action = intent.getAction();
            if (Intent.ACTION_SHUTDOWN.equals(action)) {
                if (LoggerFactory.getProcessInfo().isPushProcess()){
                    PedometerMonitor.getInstance().tryToStartExtProcess("device_shutdown_by_push", true);
                }
                TianyanLoggingStatus.acceptTimeTicksMadly();
                // 关机前，先刷一遍log到文件
                LoggerFactory.getLogContext().flush("applog", false);
                LoggerFactory.getLogContext().flush(null, false);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                PedometerMonitor.getInstance().startWithThrottle("power_connected_by_push");
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                PedometerMonitor.getInstance().startWithThrottle("power_disconnected_by_push");
            } else {
                // The filter's three actions are handled above, so this branch logs any other
                // action as an error.
                LoggerFactory.getTraceLogger().error("MonitorContext", "no such action: " + action);
            }
        }
    }
    
    /**
     * Schedules a one-shot broadcast to this package 20 minutes from now. The same action, package
     * and request code 100 are used on each call, so cancel removes any earlier alarm, and
     * repeated calls move the wakeup later instead of adding alarms. synchronized keeps concurrent
     * callers from interleaving cancel and set.
     */
    @Override
    public synchronized void autoWakeupReceiver() {
        LoggerFactory.getTraceLogger().warn("MonitorContext", "autoWakeupReceiver");
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action.monitor.wakeup");
        intent.putExtra("autoWakeup", true);
        try {
            // A failure to set the package is only logged, and the intent is used without it.
            intent.setPackage(context.getPackageName());
        } catch (Throwable e) {
            Log.w("MonitorContext", e);
        }
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent checkSender = PendingIntent.getBroadcast(context, 100, intent, 0);
            // 不论什么状态，都肯定要 cancel 一次的
            if (am != null && checkSender != null) {
                am.cancel(checkSender);
                // Example: called at time T ms, the alarm fires at T + 1,200,000 and, being
                // RTC_WAKEUP, wakes the device.
                long startTime = System.currentTimeMillis() + WAKEUP_INTERVAL_MILLIS;
                am.set(AlarmManager.RTC_WAKEUP, startTime, checkSender);
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("MonitorContext", e);
        }
    }
    
    /*
     * consume power
     */

    @Override
    public void notePowerConsume(BatteryModel batteryModel) {
        // The getInstance() result is discarded; the note itself goes through the static method.
        TrafficPowerHandler.getInstance();
        TrafficPowerHandler.notePowerConsume(batteryModel);
    }

    @Override
    public boolean isPowerConsumeAccept(BatteryID batteryID, String ext) {
        // Acceptance ignores the battery ID and the context string; it depends only on whether
        // TrafficPowerHandler reports support.
        TrafficPowerHandler.getInstance();
        return TrafficPowerHandler.isSupported();
    }

    /*
     * consumer traffic
     */
    @Override
    public void noteTraficConsume(DataflowModel dataflowModel) {
        TrafficPowerHandler.getInstance().noteTrafficConsume(dataflowModel);
    }

    @Override
    public boolean isTraficConsumeAccept(DataflowID dataflowId, String extContext) {
        // This check and the URL check, degrade config and consume info below all delegate to the
        // TrafficPowerHandler created in MonitorFactoryBinder.bind.
        return TrafficPowerHandler.getInstance().acceptTraffic(dataflowId, extContext);
    }

    @Override
    public boolean isTraficConsumeAccept(String url) {
        return TrafficPowerHandler.getInstance().acceptUrl(url);
    }

    @Override
    public void updateTraficDegradeCfg(String traffic_degrade_cfg) {
        TrafficPowerHandler.getInstance().updateDegradeConfig(traffic_degrade_cfg);
    }

    @Override
    public TrafficConsumeInfo loadTrafficConsumeInfo() {
        return TrafficPowerHandler.getInstance().loadConsumeInfo();
    }

    /*
     * network related
     */
    @Override
    public void kickOnNetworkBindService(String serviceName, boolean failed, String reason) {
        // Only logs the bind result; nothing else acts on it here.
        StringBuilder builder = new StringBuilder("kickOnNetworkBindService");
        builder.append(", serviceName: ").append(serviceName);
        builder.append(", isBindFailed: ").append(failed);
        builder.append(", failedReason: ").append(reason);
        LoggerFactory.getTraceLogger().info("MonitorContext", builder.toString());
    }

    @Override
    public void kickOnNetworkDiagnose(boolean broken, String reason) {
        StringBuilder builder = new StringBuilder("kickOnNetworkDiagnose");
        builder.append(", isNetworkBroken: ").append(broken);
        builder.append(", brokenReason: ").append(reason);
        LoggerFactory.getTraceLogger().info("MonitorContext", builder.toString());

        if (broken && !NetUtils.isNetworkConnected()) {
            //设备没有网络
        }
    }

    @Override
    public void kickOnSystemBroadcastReceived(String actionName) {
        LoggerFactory.getTraceLogger().info("MonitorContext", "kickOnSystemBroadcastReceived, actionName: " + actionName);
    }

    @Override
    public int autoStartWhitelistStatus() {
        // Uses the same key that collectAliveStatus passes to the handler's status-and-weight
        // lookup.
        return ProcessAliveHandler.getInstance().getAutoStartStatus("autoStartWhitelistStatus");
    }

    @Override
    public int keepAliveWhitelistStatus() {
        // Always 0, which is also what collectAliveStatus reports in its second slot.
        return 0;
    }

    @Override
    public int recentLockedWhitelistStatus() {
        // Always 0, which fills the third slot of collectAliveStatus.
        return 0;
    }

    @Override
    public int notificationWhitelistStatus() {
        // Maps the manufacturer state to this method's codes: 0 becomes 1, 1 becomes 2, and any
        // other value, for example -1, becomes 0.
        int notificationEnabledState = ManufacturerUtils.getNotificationEnabledState(context);
        if (notificationEnabledState == 0) {
            return 1;
        } else if (notificationEnabledState == 1) {
            return 2;
        }
        
        return 0;
    }

    @Override
    public boolean isSmoothnessSampleWork() {
        return SmoothnessUtil.isSampled();
    }

    @Override
    public void handleSmoothnessEvent(Bundle bundle) {
        SmoothnessHandler.forwardParams(context, bundle);
    }

    @Override
    public void uploadLogByManualTrigger(Bundle bundle, UploadTaskStatus status) {
        UserDiagnostician.getInstance().uploadLogByManualTrigger(bundle, status);
    }
    
    @Override
    public String[] collectAliveStatus() {
        // Reads indexes 0 and 1, and the second picks the suffix. Example: {3, 1} gives "3A" and
        // {3, 0} gives "3R", so the result is ["3A", "0", "0"].
        int[] autoStart = ProcessAliveHandler.getInstance().getAutoStartStatusAndWeight("autoStartWhitelistStatus");
        String autoStartString = "" + autoStart[0] + (autoStart[1] == 1 ? "A" : "R");
        return (new String[] {
                autoStartString,
                String.valueOf(keepAliveWhitelistStatus()),
                String.valueOf(recentLockedWhitelistStatus())
        });
    }
    
    @Override
    public void notifyReceiveBootComplete() {
        ProcessAliveHandler.getInstance();
        ProcessAliveHandler.onBootCompleted();
    }
    
    @Override
    public void flushMonitorData() {
        AppHealthMonitorManager.getInstance().dispatchEvent(4);
    }

    @Override
    public void setTinyAppPageFluencyEnable(boolean enable) {
        // Writes a static field, so the setting is shared rather than tied to one monitor instance
        // or context.
        MainLooperMonitor.tinyAppMonitorEnabled = enable;
    }

    @Override
    public void onTinyAppPageUrlChanged(String url) {
        // The page change is forwarded only when the singleton's tinyAppMonitor is non-null;
        // otherwise the URL is dropped.
        if (MainLooperMonitor.getInstance(context).tinyAppMonitor != null) {
            MainLooperMonitor.getInstance(context).tinyAppMonitor.onPageMayChanged(url);
        }
    }

    @Override
    public DevicePerformanceToolset getDevicePerformanceToolset() {
        return DevicePerformanceToolsetImpl.getInstance();
    }

    @Override
    public MonitorInstrumentCallback getInstrumentCallback() {
        // Returns the handler that MonitorFactoryBinder.bind creates with
        // ActivityLifecycleHandler.getInstance(context); this method creates nothing.
        return ActivityLifecycleHandler.getExistingInstance();
    }
}
