/*
 * Keeps process-wide session state in static fields and drives launch tracking. init runs once,
 * builds the UserInfoRecorder, then calls trackLaunch either at once or through a
 * DelayedLaunchTask after the strategy's report delay. trackLaunch may stop early when today's
 * launch is already stored. Otherwise it sets the launch activity name, may register activity
 * lifecycle callbacks and, when sessions are tracked, records a launch and schedules a periodic
 * task. updateStrategy can queue a UserInfoSyncTask and takes positive limits from a StrategyBean.
 */
package com.tencent.bugly.webank.crashreport.biz;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.tencent.bugly.webank.CrashStrategy;
import com.tencent.bugly.webank.crashreport.common.info.AppInfo2;
import com.tencent.bugly.webank.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.webank.util.Logger;
import com.tencent.bugly.webank.util.TaskExecutor;
import com.tencent.bugly.webank.util.Utils;

import java.util.List;

public class SessionTracker {
    /**
     * maxRecordCount, uploadInterval and recordInterval start at 10, 300000 ms and 30000 ms.
     * updateStrategy replaces each only with a value above zero, so a zero or negative strategy
     * value keeps the current one.
     */
    static int maxRecordCount = 10;
    static long uploadInterval = 300000L;
    static long lastSaveTime;
    static long recordInterval = 30000L;
    static long lastUploadTime = 0L;
    static long launchTime;
    static long elapsedTime = 0L;
    static int sessionCount;
    /**
     * Set before the launch is tracked, so a second init returns at once even while a delayed
     * launch task is still pending.
     */
    private static boolean initialized;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    public static UserInfoRecorder userInfoManager;
    static Class<?> appClass = null;
    /**
     * Copied from AppInfo2's trackSessions in init; when false, trackLaunch stops before recording
     * a launch.
     */
    static boolean sessionEnabled = true;

    // One line: current time, then both values separated by two spaces
    static String formatLogLine(String first, String second) {
        return Utils.getCurrentTimeString() + "  " + first + "  " + second + "\n";
    }

    public static void updateStrategy(final StrategyBean strategyBean, final boolean skipUpload) {
        // A sync is queued only when init has created the recorder and the caller did not ask to
        // skip it; without an executor nothing is queued.
        if (SessionTracker.userInfoManager != null && !skipUpload) {
            final UserInfoRecorder recorder = SessionTracker.userInfoManager;
            final TaskExecutor taskExecutor = TaskExecutor.getInstance();
            if (taskExecutor != null) {
                taskExecutor.execute(new UserInfoSyncTask(recorder));
            }
        }
        if (strategyBean != null) {
            if (strategyBean.recordInterval > 0L) {
                SessionTracker.recordInterval = strategyBean.recordInterval;
            }
            if (strategyBean.maxRecordCount > 0) {
                SessionTracker.maxRecordCount = strategyBean.maxRecordCount;
            }
            if (strategyBean.uploadInterval > 0L) {
                SessionTracker.uploadInterval = strategyBean.uploadInterval;
            }
        }
    }

    public static void init(final Context context, final CrashStrategy crashStrategy) {
        if (SessionTracker.initialized) {
            return;
        }
        SessionTracker.sessionEnabled = AppInfo2.getInstance(context).trackSessions;
        SessionTracker.userInfoManager = new UserInfoRecorder(context, SessionTracker.sessionEnabled);
        SessionTracker.initialized = true;
        long reportDelay = 0L;
        if (crashStrategy != null) {
            SessionTracker.appClass = crashStrategy.getCallbackClass();
            reportDelay = crashStrategy.getReportDelay();
        }
        // Example: a report delay of 0 or below tracks the launch on this thread now, while 5000
        // schedules it 5000 ms later.
        if (reportDelay <= 0L) {
            trackLaunch(context, crashStrategy);
        }
        else {
            TaskExecutor.getInstance().schedule(new DelayedLaunchTask(context, crashStrategy), reportDelay);
        }
    }

    static void trackLaunch(final Context context, final CrashStrategy crashStrategy) {
        boolean enableNativeReport = true;
        boolean enableRecordStack = false;
        if (crashStrategy != null) {
            enableRecordStack = crashStrategy.isEnableRecordStack();
            enableNativeReport = crashStrategy.isEnableNativeReport();
        }
        // With record stack on, the stored records of this process are searched for a type 1
        // record of the current user created since the start of today.
        if (enableRecordStack) {
            final AppInfo2 appInfo = AppInfo2.getInstance(context);
            final List<UserInfoBean> userInfoList = UserInfoRecorder.getUserInfoList(appInfo.processName);
            boolean noRecordToday = true;
            if (userInfoList != null) {
                for (int i = 0; i < userInfoList.size(); ++i) {
                    UserInfoBean userInfoBean = userInfoList.get(i);
                    if (userInfoBean.userId.equals(appInfo.userId) && userInfoBean.type 
                    == 1) {
                        final long dayStartTime = Utils.getDayStartTime();
                        // A non-positive day start ends the search with noRecordToday still true.
                        if (dayStartTime <= 0L) {
                            break;
                        }
                        if (userInfoBean.createTime < dayStartTime) {
                            continue;
                        }
                        noRecordToday = false;
                        // An uploadTime of 0 or below means the record has not been marked as
                        // uploaded, so a sync is queued.
                        if (userInfoBean.uploadTime <= 0) {
                            final UserInfoRecorder recorder = SessionTracker.userInfoManager;
                            final TaskExecutor taskExecutor = TaskExecutor.getInstance();
                            if (taskExecutor != null) {
                                taskExecutor.execute(new UserInfoSyncTask(recorder));
                            }
                        }
                        // Finding today's record ends trackLaunch here, so no launch name is set,
                        // no callbacks are registered and no new launch is recorded.
                        if(!noRecordToday) return;
                    }
                }
            }
            // No record from today turns off lifecycle registration below.
            if (noRecordToday) {
                enableNativeReport = false;
            }
        }

        final AppInfo2 appInfo = AppInfo2.getCurrentInstance();
        if (appInfo != null) {
            boolean fromActivity = false;
            String launchName = null;
            // The last frame whose method is onCreate names the launch, and any
            // android.app.Activity frame marks a start from an activity. Example: an onCreate
            // frame without an Activity frame gives "background", and no onCreate frame gives
            // "unknown".
            for (final StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
                if (stackTraceElement.getMethodName().equals("onCreate")) {
                    launchName = stackTraceElement.getClassName();
                }
                if (stackTraceElement.getClassName().equals("android.app.Activity")) {
                    fromActivity = true;
                }
            }
            if (launchName != null) {
                if (fromActivity) {
                    appInfo.setForeground(true);
                }
                else {
                    launchName = "background";
                }
            }
            else {
                launchName = "unknown";
            }
            appInfo.launchActivityName = launchName;
        }
        // Registration needs API level 14 or later and an application context that is an
        // Application. A failure is logged, or printed when logError returns false.
        if (enableNativeReport && Build.VERSION.SDK_INT >= 14) {
            Application application = null;
            if (context.getApplicationContext() instanceof Application) {
                application= (Application)context.getApplicationContext();
            }
            if (application != null) {
                try {
                    if (SessionTracker.lifecycleCallbacks == null) {
                        SessionTracker.lifecycleCallbacks = new ActivityLifecycleListener();
                    }
                    application.registerActivityLifecycleCallbacks(SessionTracker.lifecycleCallbacks);
                }
                catch (Exception ex) {
                    if (!Logger.logError(ex)) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (!SessionTracker.sessionEnabled) {
            return;
        }
        SessionTracker.launchTime = System.currentTimeMillis();
        SessionTracker.userInfoManager.recordUserInfo(1, false);
        Logger.logDebug("[session] launch app, new start");
        SessionTracker.userInfoManager.startSession();
        final UserInfoRecorder sdkManager = SessionTracker.userInfoManager;
        // 21600000 ms = 6 hours
        TaskExecutor.getInstance().schedule(sdkManager.new PeriodicTask(21600000L), 21600000L);
    }
}
