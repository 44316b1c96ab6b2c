/*
 * Handles intents on a background worker and dispatches on the action: an app-info update, a
 * reconnect call, or a debug notification. For an app-info update it initializes the push proxy
 * and persists the trigger, subscription state, app id and app key. It then builds a track code
 * and either stops NotificationService, when notifications are off, or starts it with an intent
 * carrying only the trigger and that track code. onCreate writes the startup flag before any
 * intent is handled. An exception from handling is logged rather than rethrown, so the service
 * keeps receiving later intents.
 */
package com.alipay.pushsdk.push;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.AliPushInterface;
import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.content.OreoServiceUnlimitedIntentService;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.trigger.Trigger;
import com.alipay.pushsdk.util.NotificationSender;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.PushProxyHolder;

import java.util.UUID;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class AppInfoRecvIntentService extends OreoServiceUnlimitedIntentService {
    /**
     * Used only in the log written by stopNotificationService.
     */
    private final static String TAG = LogUtil.makeLogTag(AppInfoRecvIntentService.class);

    public AppInfoRecvIntentService() {
        super("AppInfoRecvIntentService");
        logInfo("AppInfoRecvIntentService");
    }

    @Override
    public void onCreate() {
        logInfo("AppInfoRecvIntentService onCreate");
        super.onCreate();

        // Written each time the service is created, so the flag is set before onHandleIntent
        // processes anything.
        PushPreferences preference = PushPreferences.getInstance(getApplicationContext());
        // for start pushservice
        preference.putString("mp_push_allow_startup", "YES");
    }

    @Override
    public void onDestroy() {
        logInfo("AppInfoRecvIntentService onDestroy");
        super.onDestroy();
    }

    private static void logInfo(String info) {
        LogUtil.d("AppInfoRecvIntentService" + info);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            handleIntent(intent);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private void handleIntent(Intent intent) {
        // Logging is initialized with this context on every intent, before any log call below.
        LogUtil.init(this);
        LogUtil.d("onHandleIntent: enter...");
        // A null intent is ignored without any log beyond the entry line.
        if (intent != null) {
            String action = intent.getAction();
            logInfo("onHandleIntent() action:" + action);

            if ("com.mpaas.push.action.UPDATE_APP_INFO".equals(action)) {
                // The proxy is initialized before the app info is handled, so NotificationService,
                // if started below, finds it ready.
                PushProxyHolder.createInstance(getApplicationContext()).initProxy();

                handleAppInfo(intent);
            } else if ("org.rome.sdk.IPP_CALL".equals(action)) {// 断线重连
                logInfo("onHandleIntent() ipp_call.");
                // Clears the RetryBackoff state, then restarts push with the "17" argument.
                RetryBackoff.reset();
                AliPushInterface.startPush(this, "17");
            } else if ("com.mpaas.alipay.debug".equals(action)) {
                // Debug only
                if (!LogUtil.DEBUG_ENABLE) {
                    LogUtil.e("this action use on debug mode only");
                    return;
                }
                // In debug mode the NotifierInfo is read from an extra whose key is the action
                // string itself.
                NotifierInfo ni = intent.getParcelableExtra(action);
                NotificationSender nsender = new NotificationSender(this);
                nsender.sendNotification(ni, getPackageName() + ".push.action.SHOW_NOTIFICATION");
            } else {// unknown
                LogUtil.e("unknown action " + action);
            }
        }
    }

    /**
     * 处理APP传递的参数
     */
    private void handleAppInfo(Intent intent) {
        // 该参数为appId , app秘钥，后台触发条件
        AliPushAppInfo aliPushAppInfo = (AliPushAppInfo) intent.getParcelableExtra("appinfo_parcelable");
        // Without the parcelable nothing is stored or started.
        if (aliPushAppInfo != null) {
            // Stores the app's trigger and state before the enabled check below, and returns the
            // track code that is logged or forwarded.
            String pushTrack = handleInfoFromApp(aliPushAppInfo);
            String trigerEvent = aliPushAppInfo.getTrigger();
            // A null or empty trigger only logs, so NotificationService is neither started nor
            // stopped.
            if (trigerEvent != null && trigerEvent.length() > 0) {
                boolean pushSetting = new NotifyState(this).isNotifyEnabled();// 开关状态
                if (!pushSetting) {
                    logInfo("onHandleIntent() pushSetting=" + pushSetting + " pushtrack:" + pushTrack + " done");
                    // 如果消息推送服务被关闭
                    stopNotificationService();
                } else {
                    Intent notification = new Intent();
                    notification.setAction(getPackageName() + ".push.action.START_PUSHSERVICE");
                    // Setting the package keeps this start intent within this app.
                    notification.setPackage(getPackageName());
                    // A fresh AliPushAppInfo carries only the trigger and track code. The app id
                    // and key travel through the stored PushAppInfo instead.
                    AliPushAppInfo tempInfo = new AliPushAppInfo();
                    tempInfo.setTrigger(trigerEvent);
                    tempInfo.setTriggerTrackCode(pushTrack);
                    Bundle data = new Bundle();
                    data.putParcelable("appinfo_parcelable", tempInfo);
                    notification.putExtras(data);
                    logInfo("start notification service with trigerEvent=" + trigerEvent
                            + ", action=" + notification.getAction() + " pushtrack:" + pushTrack);
                    // 启动NotificationService
                    OreoServiceUnlimited.startService(this, notification);
                }
            } else {
                // unknown
                logInfo("onHandleIntent() unknown trigger");
            }// trigger
        }// appinfoservice
    }

    /**
     * Each value is stored only when non-empty, so a field the app left out keeps whatever was
     * saved before.
     */
    private String handleInfoFromApp(AliPushAppInfo info) {
        String trigerEvent = info.getTrigger();
        if (trigerEvent != null && trigerEvent.length() > 0) {
            PushPreferences pushPrefs = PushPreferences.getInstance(this);
            pushPrefs.putString("cur_triger", trigerEvent);
        }

        String subsState = info.getState();
        if (subsState != null && subsState.length() > 0) {
            PushPreferences pushPrefs = PushPreferences.getInstance(this);
            pushPrefs.putString("setting_notify_state", subsState);
        }
        PushAppInfo pushAppInfo = new PushAppInfo(this);
        String key = info.getAppId();
        if (key != null && key.length() > 0) {
            pushAppInfo.setAppId(key);
        }

        key = info.getAppkey();
        if (key != null && key.length() > 0) {
            pushAppInfo.setAppKey(key);
        }

        NotifyState notifyState = new NotifyState(this);
        // The track code is built from the described trigger rather than the raw string, and the
        // same track code is used in the START_PUSHSERVICE intent.
        trigerEvent = Trigger.describeTrigger(info.getTrigger());
        String pushTrack = generateTrackCode(trigerEvent);
        // the app key is masked so that it does not end up in the log
        logInfo("handleInfoFromApp triggerEvent=" + trigerEvent
                + " triggerTrackCode:" + pushTrack
                + ", appId=" + pushAppInfo.getAppId()
                + ", appkey=" + (pushAppInfo.getAppKey() != null ? "***" : null)
                + ", state=" + notifyState.isNotifyEnabled());
        return pushTrack;
    }

    /**
     * 生成push track track_code = trigger + timestamp + UUID
     */
    public static String generateTrackCode(String trigger) {
        // The three parts are joined with no separator: trigger "T" at time 1000 gives "T1000"
        // plus a 36-character UUID. A null trigger becomes the text "null".
        return trigger + System.currentTimeMillis() + UUID.randomUUID().toString();
    }

    /*
     * 关闭NotificationService
     */
    private void stopNotificationService() {
        // A failure to stop is only logged, and the log line after this block runs in either case.
        try {
            Intent i = new Intent(this, NotificationService.class);
            stopService(i);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        LogUtil.d(TAG, "stopService is called.");
    }

}
