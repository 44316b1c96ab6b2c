/*
 * Tracks whether the app was started automatically after a device reboot, keeps the push process's
 * notification service running, and adds up how long the app stays in the foreground. One instance
 * per process is built through createInstance and later read through getInstance. In a non-main
 * push process, the constructor also registers a data reporter for time-tick callbacks.
 * onProcessLaunch schedules delayed reads of the stored auto-start status into a field; in the
 * push process it also checks the boot reason against the saved reboot time and, five seconds
 * later, starts the notification service if it is not running. getAutoStartStatusAndWeight prefers
 * the platform's permission state and falls back to that field.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilesdk.monitor.platform.PlatformFlavor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessAliveMonitor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessDataReporter;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessLaunchMonitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.logmonitor.util.MonitorSPMulti;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.api.TimestampInfo;
import com.alipay.mobile.monitor.tools.HandlerThreadFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessAliveHandler {
    private static ProcessAliveHandler instance;
    private ProcessLaunchMonitor     launchMonitor;
    private ProcessAliveMonitor aliveMonitor;
    private Context context;
    private ProcessDataReporter      dataReporter;
    /**
     * Last auto-start status read from multi-process preferences by the delayed loaders; it stays
     * 0 until the first load runs about three seconds after onProcessLaunch.
     */
    private int                      autoStartStatus = 0;

    private ProcessAliveHandler(Context context) {
        this.context = context;
        // Only a non-main push process gets a data reporter; elsewhere dataReporter stays null and
        // onProcessLaunch skips its init.
        if (!LoggerFactory.getProcessInfo().isMainProcess() && LoggerFactory.getProcessInfo().isPushProcess()) {
            initDataReporter();
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls return the
     * existing one and ignore the context they pass.
     */
    public static synchronized ProcessAliveHandler createInstance(Context context) {
        if (instance == null) {
            instance = new ProcessAliveHandler(context);
        }
        return instance;
    }

    /**
     * Throws instead of creating an instance, so createInstance must have run earlier in this
     * process.
     */
    public static ProcessAliveHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    private void initDataReporter() {
        dataReporter = new ProcessDataReporter(this.context);
        // Registers the reporter under the key "ProcessDataReporter" so the time-tick dispatcher
        // can reach it; the constructor runs once, so this happens once per process.
        TianyanMonitorDelegator.putTimeTickTriggerDelegate("ProcessDataReporter", dataReporter);
    }

    /**
     * 进程（任意进程）启动时如果有需要处理的事情，则在此处调用
     */
    public final void onProcessLaunch() {
        // Any throwable is caught and logged, so a failure in one step skips the steps after it
        // but never reaches the caller of onProcessLaunch.
        try {
            // Only posts tasks to the timer thread and returns at once; the field keeps its old
            // value until those tasks run.
            scheduleAutoStartStatusLoad(); // defer 3 seconds to load

            if (launchMonitor != null) {
                launchMonitor.recordLaunchReason();
            }
            if (aliveMonitor != null) {
                aliveMonitor.updateDeviceAliveKey();
            }
            if (dataReporter != null) {
                dataReporter.init();
            }

            // The boot and push-service checks run only in the push process, which is the process
            // that records the auto-start status.
            if (!LoggerFactory.getProcessInfo().isMainProcess() && LoggerFactory.getProcessInfo().isPushProcess()) {
                checkPushServiceStatus(); // defer 5 seconds to check
                checkAutoStartStatus(); // best effort to analyze autostart status
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ProcessAlive", "onProcessLaunch", e);
        }
    }

    private void scheduleAutoStartStatusLoad() {
        // The status is read twice, at 3 s and at 6 s, so the second read picks up a value written
        // after the first, for example by checkAutoStartStatus in this same launch.
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    autoStartStatus = MonitorSPMulti.requireInstance().getInt("autostart_status");
                    LoggerFactory.getTraceLogger().info("ProcessAlive", "load AutoStartStatus from sp, value: " + autoStartStatus);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("ProcessAlive", e);
                }
            }
        }, 3000L);

        HandlerThreadFactory.getTimerThreadHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    autoStartStatus = MonitorSPMulti.requireInstance().getInt("autostart_status");
                    LoggerFactory.getTraceLogger().info("ProcessAlive", "reload AutoStartStatus from sp, value: " + autoStartStatus);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("ProcessAlive", e);
                }
            }
        }, 6000L);
    }

    /**
     * Static, so it works before any instance exists; status 1 marks a boot start, and storing the
     * current reboot time lets a later checkAutoStartStatus see the same reboot and leave the
     * status alone.
     */
    public static void onBootCompleted() {
        MonitorSPMulti.requireInstance().putInt("autostart_status", 1);
        long rebootTime = MonitorFactory.getTimestampInfo().getDeviceCurrentRebootExactTime();
        MonitorSPMulti.requireInstance().putLong("autostart_reboot_time", rebootTime);
        LoggerFactory.getTraceLogger().info("ProcessAlive", "onBootCompleted, rebootTime: "+rebootTime);
    }

    public final int getAutoStartStatus(String scenario) {
        return getAutoStartStatusAndWeight(scenario)[0];
    }

    /**
     * @param scenario caller name, used in the log
     * @return index 0: the auto-start status, index 1: the weight of that status
     */
    public final int[] getAutoStartStatusAndWeight(String scenario) {
        // Weight 1 means the platform supplied the status and 0 means it came from preferences;
        // for example, platform state 0 with a stored value of 2 yields {2, 0}.
        int weight  = 1;
        int status = PlatformFlavor.getFlavor(this.context).getPermissionState();
        if (status == 0) {
            // platform gives no status, fall back to the one stored in sp
            weight = 0;
            status = this.autoStartStatus;
        }

        LoggerFactory.getTraceLogger().info("ProcessAlive", scenario+", getAutoStartStatus: " + status + ", weight: " + weight);
        return new int[] {status, weight};
    }

    /**
     *
     * best effort to analyze autostart status
     *
     */
    private void checkAutoStartStatus() {
        // The result is discarded; the call only logs the current status under this scenario name.
        this.getAutoStartStatus("checkAutoStartStatus");

        boolean isStartupForBoot = false;
        Map<String, String> reason = LoggerFactory.getProcessInfo().getStartupReason();
        if (reason != null) {
            // Counts as a boot start only when the recorded reason is receiver data for the
            // BOOT_COMPLETED action; both keys must be present and match.
            isStartupForBoot = reason.containsKey("ActionName") && Intent.ACTION_BOOT_COMPLETED.equals(reason.get("ActionName"))
                && reason.containsKey("RecordType") && "ReceiverData".equals(reason.get("RecordType"));
        }

        long deviceCurrentRebootExactTime = MonitorFactory.getTimestampInfo().getDeviceCurrentRebootExactTime();
        if (isStartupForBoot) {
            MonitorSPMulti.requireInstance().putInt("autostart_status", 1);
            MonitorSPMulti.requireInstance().putLong("autostart_reboot_time", deviceCurrentRebootExactTime);
            LoggerFactory.getTraceLogger().info("ProcessAlive", "checkAutoStartStatus, isStartupForBoot");
        } else {
            // With no stored time the default is -TIME_FUZZ_SCALE, which is not above 0, so a
            // mismatch then lands in the "not sure" branch and writes no status.
            long rebootTime = MonitorSPMulti.requireInstance().getLong("autostart_reboot_time", -TimestampInfo.TIME_FUZZ_SCALE);
            // Reboot times within TIME_FUZZ_SCALE of each other count as one reboot; for example,
            // a stored time R and a current time R plus a few milliseconds match, so nothing is
            // written.
            boolean isSameReboot = Math.abs(deviceCurrentRebootExactTime - rebootTime) < TimestampInfo.TIME_FUZZ_SCALE;
            if (isSameReboot) {
                LoggerFactory.getTraceLogger().info("ProcessAlive", "checkAutoStartStatus, isSameReboot");
            } else {
                // update reboot time to sp, next time can match
                MonitorSPMulti.requireInstance().putLong("autostart_reboot_time", deviceCurrentRebootExactTime);
                // A stored positive time that differs from the current one means the device
                // rebooted and this process started without a boot broadcast, so status 2 is
                // written.
                if (rebootTime > 0) {
                    // a previous reboot time is known and differs from the current one
                    MonitorSPMulti.requireInstance().putInt("autostart_status", 2);
                    LoggerFactory.getTraceLogger().info("ProcessAlive", "checkAutoStartStatus, be sure no, previousReboot: " + rebootTime);
                } else {
                    // not sure, no valid previous reboot time recorded
                    LoggerFactory.getTraceLogger().info("ProcessAlive", "checkAutoStartStatus，not sure, previousReboot: " + rebootTime);
                }
            }
        }
    }

    private void checkPushServiceStatus() {
        // Runs five seconds after launch on the timer thread; the whole check is wrapped so any
        // failure is only logged.
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    String processNotify = context.getPackageName() + ":push";
                    // 32767 is the upper bound on how many running services the system returns.
                    List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(32767);
                    for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfos) {
                        // Both the ":push" process name and the NotificationService class must
                        // match; a match means the service is running, so nothing is reported or
                        // started.
                        if (processNotify.equals(runningServiceInfo.process) && "com.alipay.pushsdk.push.NotificationService".equals(runningServiceInfo.service.getClassName())) {//服务在运行
                            LoggerFactory.getTraceLogger().info("ProcessAlive", "check push service status and NotificationService is running.");
                            return;
                        }
                    }

                    // service not running; start it only if the user has agreed to the privacy policy
                    if (!PrivacyUtil.isUserAgreed(context)) {
                        LoggerFactory.getTraceLogger().info("ProcessAlive", "check push service status and NotificationService is not running, but user hasn't agreed, should not start NotificationService.");
                        return;
                    }

                    Map<String, String> reason = LoggerFactory.getProcessInfo().getStartupReason();

                    //上报行为
                    Behavor behavor = new Behavor();
                    behavor.setBehaviourPro("Push");
                    behavor.setSeedID("notification_invoke");

                    // Each startup-reason entry is copied into the behaviour event as an extra
                    // parameter; the casts expect String keys and values.
                    if (reason != null && !reason.isEmpty()) {
                        Iterator iterator = reason.entrySet().iterator();
                        while(iterator.hasNext()){
                            Map.Entry entry = (Map.Entry)iterator.next();
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            behavor.addExtParam((String)key, (String) value);
                        }
                    }

                    // set the logger level
                    behavor.setLoggerLevel(3);
                    //上报
                    LoggerFactory.getBehavorLogger().event(null, behavor);

                    LoggerFactory.getTraceLogger().info("ProcessAlive", "check push service status and found Notification is not running, start notify it! process start reason: " + reason);
                    // An explicit component intent, with an action built from the package name,
                    // starts NotificationService inside this package.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.alipay.pushsdk.push.NotificationService"));
                    intent.setAction(context.getPackageName()+".push.action.START_PUSH_SERVICE_FROM_MONITOR");
                    context.startService(intent);
                } catch (Throwable e) {
                    // Only the exception message is logged, not its stack trace.
                    LoggerFactory.getTraceLogger().error("ProcessAlive", "check push status error, error: " + e.getMessage());
                }
            }
        }, 5000L);
    }

    /**
     * 记录进入前台的时间点，内基于此计算在前台的时长
     */
    public static void recordForegroundTime() {
        if (!shouldRecordForeground()) {
            return;
        }

        long gotoForegroundTime = MonitorSPCache.requireInstance().getLong("gotoForegroundTime", 0);
        // A start time of 0 means no foreground start point exists, so nothing is added. For
        // example, a total of 10 000 ms, a start at T and now at T+2 000 give a total of 12 000,
        // and the start moves to T+2 000, so the next call counts only time after now.
        if (gotoForegroundTime != 0) {
            long onForegroundTimespan = MonitorSPCache.requireInstance().getLong("onForegroundTimespan", 0);
            long now = System.currentTimeMillis();
            onForegroundTimespan = onForegroundTimespan + (now - gotoForegroundTime);
            gotoForegroundTime = now;
            SharedPreferences.Editor editor = MonitorSPCache.requireInstance().edit();
            editor.putLong("onForegroundTimespan", onForegroundTimespan);
            editor.putLong("gotoForegroundTime", gotoForegroundTime);
            String threadName = Thread.currentThread().getName();
            "main".equalsIgnoreCase(threadName);
            // apply writes both values together and does not wait for the disk write.
            editor.apply();
        }
    }

    /**
     * Main process: record unless the monitor is in background.
     * Other processes: record only while a foreground timestamp exists and the main process is alive.
     *
     * @return whether the foreground time should be recorded
     */
    private static boolean shouldRecordForeground() {
        // The main process records whenever the monitor is not flagged as in background, even when
        // no start time is stored yet.
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            return !TianyanLoggingStatus.isMonitorBackground();
        }
        else {
            long gotoForegroundTime = MonitorSPCache.requireInstance().getLong("gotoForegroundTime", 0);
            boolean shouldRecord = gotoForegroundTime != 0;
            if (shouldRecord) {
                // main process is gone: reset the foreground timestamp
                if (!LoggerFactory.getProcessInfo().isMainProcessExist()) {
                    // Clearing the start time to 0 stops later calls in every process from adding
                    // time until a new start point is written.
                    MonitorSPCache.requireInstance().putLongAsync("gotoForegroundTime", 0);
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

}
