/*
 * Shuts the current app process down piece by piece: push alarms, service bindings, running
 * services and activities. Most steps read framework fields such as ActivityThread's service and
 * activity maps by reflection. Each step catches Throwable and only logs it, so one failed step
 * does not stop the others. killSelf runs the steps in a fixed order and then kills the process.
 * killSelfNoRestart instead starts CleanInstrumentation with its kill flag, and that class ends
 * the process it starts in.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.Callback;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CleanUtil {

    static final String TAG = "ProcessReset";

    /**
     * ActivityThread.mServices holds the Service objects that are live in this process, and
     * stopSelf is called on each one. A failure part way through skips the remaining services.
     */
    public static void stopAllServices() {
        try {
            Object at = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            Object obj = ReflectUtil.getFieldValue(at, "mServices");
            Map<Object, Service> mServices = (Map) obj;
            for (Service s : mServices.values()) {
                s.stopSelf();
                TraceLogger.w(TAG, "stop service:" + s.getClass().getName());
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    /**
     * AlarmManager.cancel only matches a PendingIntent whose type, request code and Intent (action
     * and package) are equal to the one that was scheduled. That is why each alarm is rebuilt here
     * with the same action suffix, request code and broadcast or service type.
     */
    public static void cleanAlarm(Context context) {
        //关闭alarm
        try {
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mAlarmManager != null) {
                String packageName = context.getPackageName();
                Intent mCheckIntent = new Intent();
                mCheckIntent.setPackage(packageName);
                mCheckIntent.setAction(packageName + ".push.action.CHECK");
                // CHECK uses request code 100, and the others use 0.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, mCheckIntent,
                    0);
                mAlarmManager.cancel(pendingIntent);

                Intent mIntentService = new Intent();
                mIntentService.setPackage(packageName);
                mIntentService.setAction(packageName + ".push.action.KEEPLIVE");
                pendingIntent = PendingIntent.getBroadcast(context, 0, mIntentService, 0);
                mAlarmManager.cancel(pendingIntent);

                Intent mIntent5Hour = new Intent();
                mIntent5Hour.setPackage(packageName);
                mIntent5Hour.setAction(packageName + ".push.action.CONNECT");
                pendingIntent = PendingIntent.getBroadcast(context, 0, mIntent5Hour, 0);
                mAlarmManager.cancel(pendingIntent);

                Intent mIntentDelay = new Intent();
                mIntentDelay.setPackage(packageName);
                mIntentDelay.setAction(packageName + ".push.action.DELAYMSG");
                // DELAYMSG was registered as a service PendingIntent, not a broadcast, so it is
                // rebuilt with getService to match.
                pendingIntent = PendingIntent.getService(context, 0, mIntentDelay, PendingIntent.FLAG_UPDATE_CURRENT);
                mAlarmManager.cancel(pendingIntent);
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void unbindAllService() {
        try {
            // Unwraps the app context to its base context, whose mPackageInfo mServices map holds
            // the ServiceConnections bound through it.
            Context target = getContextImpl(ContextHolder.getContext());
            Object loaded = ReflectUtil.getFieldValue(target, "mPackageInfo");
            Object serviceDispatchers = ReflectUtil.getFieldValue(loaded, "mServices");
            Map<Object, Map<ServiceConnection, Object>> mServices = (Map) serviceDispatchers;
            for (Map<ServiceConnection, Object> map : mServices.values()) {
                // The keys are copied first because unbindService changes this map while the loop
                // runs. Each unbind is tried on its own so one failure does not stop the rest.
                List<ServiceConnection> connections = new ArrayList<>();
                connections.addAll(map.keySet());
                for (ServiceConnection conn : connections) {
                    try {
                        target.unbindService(conn);
                    } catch (Throwable ignore) {
                        // ignore
                    }
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void finishAllActivity() {
        try {
            Object at = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            Object mActivities = ReflectUtil.getFieldValue(at, "mActivities");
            Map<Object, Object> activities = (Map) mActivities;
            // All activities are collected before any is finished, so finish cannot change the map
            // while it is being read.
            List<Activity> targets = new ArrayList<>();
            for (Object obj : activities.values()) {
                Activity activity = (Activity) ReflectUtil.getFieldValue(obj, "activity");
                targets.add(activity);
            }
            for (Activity activity : targets) {
                try {
                    activity.finish();
                } catch (Throwable ignore) {
                    //ignore
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void killSelf() {
        killSelf(null);
    }

    /**
     * Order: cancel alarms, unbind, stop the services found in this process, stop every running
     * service of this package reported by ActivityManager (up to 200), finish activities, then
     * kill. The callback gets TRUE before the kill because nothing runs after it. A Throwable
     * anywhere before that gives FALSE instead.
     */
    public static void killSelf(@Nullable Callback<Boolean> callback) {
        try {
            //关闭alarm
            cleanAlarm(ContextHolder.getContext());

            //unbind所有的service
            unbindAllService();

            stopAllServices();

            Context context = ContextHolder.getContext();
            ActivityManager activityMgr = (ActivityManager) ContextHolder.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityMgr != null) {
                try {
                    List<ActivityManager.RunningServiceInfo> feedList = activityMgr.getRunningServices(200);
                    if (feedList != null) {
                        for (ActivityManager.RunningServiceInfo info : feedList) {
                            // Only services whose package equals this app's package are stopped.
                            // Each stop has its own try, so one failure is logged and the loop
                            // goes on.
                            if (TextUtils.equals(info.service.getPackageName(), context.getPackageName())) {
                                try {
                                    Intent stopService = new Intent();
                                    stopService.setComponent(info.service);
                                    context.stopService(stopService);
                                    LoggerFactory.getTraceLogger().info(TAG, "stop service " + info.service.toShortString());
                                } catch (Throwable e) {
                                    LoggerFactory.getTraceLogger().warn(TAG, "stop service failed.", e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }

            //finish 所有的activity
            finishAllActivity();

            final int pid = Process.myPid();
            if (callback != null) {
                callback.onCallback(Boolean.TRUE);
            }
            // System.exit follows as a second way out in case the process is still running.
            Process.killProcess(pid);
            System.exit(0);
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
            if (callback != null) {
                callback.onCallback(Boolean.FALSE);
            }
        }
    }

    @Keep
    public static void killSelfNoRestart(@NonNull Context context) {
        try {
            TraceLogger.d(TAG, "killSelfNoRestart");
            // Logs are flushed first so that pending entries are written before the process ends.
            LoggerFactory.getLogContext().flush(true);
            // The instrumentation is started with no profile file and with the kill flag set,
            // which CleanInstrumentation's constructor checks.
            ComponentName cn = new ComponentName(context, CleanInstrumentation.class);
            Bundle args = new Bundle();
            args.putBoolean(CleanInstrumentation.KEY_PRIVACY_KILL_SELF, true);
            context.startInstrumentation(cn, null, args);
            return;
        } catch (Throwable e) {
            TraceLogger.e(TAG, "killSelfNoRestart", e);
        }
    }


    /**
     * Unwraps a single level only. For an Application this gives its base context, and a context
     * that is not a ContextWrapper is returned unchanged.
     */
    private static Context getContextImpl(Context context) {
        Context ret = context;
        if (ret instanceof ContextWrapper) {
            Context baseCtx = ((ContextWrapper) ret).getBaseContext();
            ret = baseCtx;
        }
        return ret;
    }
}
