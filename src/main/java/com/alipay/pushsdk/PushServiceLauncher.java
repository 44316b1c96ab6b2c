/*
 * Turns each push request into an AliPushAppInfo and starts AppInfoRecvIntentService with it. init
 * sends the app key with trigger "0", setPushState sends the state with trigger "2", and startPush
 * sends only the given trigger. startAppInfoService replaces the app id with the ALIPUSH_APPID
 * meta-data value when that value is present, puts the object under the extra "appinfo_parcelable"
 * with action "com.mpaas.push.action.UPDATE_APP_INFO", and starts the service.
 */
package com.alipay.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.push.AppInfoRecvIntentService;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import java.lang.ref.WeakReference;

/***
 * 推送服务帮助类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product",  Product = ":android-phone-rome-pushsdk")
public final class PushServiceLauncher {
    private static final String TAG = LogUtil.makeLogTag(PushServiceLauncher.class);
    private Context context;
    private WeakReference<Activity> activityRef;
    public PushServiceLauncher(Context mContext) {
        // Only the application context is kept for starting the service and reading meta-data; an
        // Activity caller is held just through a weak reference, so the launcher does not keep it
        // alive.
        context = mContext.getApplicationContext();
        if (mContext instanceof Activity) {
            activityRef = new WeakReference<>((Activity) mContext);
        }
    }

    private void startAppInfoService(AliPushAppInfo aliPushAppInfo){
        try {
            // A non-empty meta-data app id overrides any appId already set; an empty or missing
            // value leaves the field at its default "".
            String fixAppId = readAppIdFromMetaData(context);
            if(!TextUtils.isEmpty(fixAppId)) {
                aliPushAppInfo.setAppId(fixAppId);
            }
            Intent intent = new Intent(context, AppInfoRecvIntentService.class);
            intent.setAction("com.mpaas.push.action.UPDATE_APP_INFO");
            Bundle bundle = new Bundle();
            bundle.putParcelable("appinfo_parcelable", aliPushAppInfo);
            intent.putExtras(bundle);
            // Any exception while building or starting the service is logged and swallowed, so
            // callers never learn that the request failed.
            OreoServiceUnlimited.startService(context, intent);
        } catch(Exception e) {
            LogUtil.e("startService err:", e);
        }
    }

    public void startPush(String trigger){
        AliPushAppInfo aliPushAppInfo = new AliPushAppInfo();
        aliPushAppInfo.setTrigger(trigger);
        LogUtil.d(TAG, "startService trigger=" + trigger);
        startAppInfoService(aliPushAppInfo);
    }

    public void init(String appKey){
        AliPushAppInfo aliPushAppInfo = new AliPushAppInfo();
        aliPushAppInfo.setAppkey(appKey);
        aliPushAppInfo.setTrigger("0");
        startAppInfoService(aliPushAppInfo);
    }

    public void setPushState(String state){
        AliPushAppInfo aliPushAppInfo = new AliPushAppInfo();
        aliPushAppInfo.setState(state);
        aliPushAppInfo.setTrigger("2");
        LogUtil.d(TAG, "setPushState state=" + state);
        startAppInfoService(aliPushAppInfo);
    }

    /**
     * The lookup uses the EXTRA_ALIPUSH_APPID key; the caller treats both null and empty results
     * as absent through TextUtils.isEmpty.
     */
    private static String readAppIdFromMetaData(Context context) {
        return PushUtil.getMetaData(context, PushExtConstants.EXTRA_ALIPUSH_APPID);
    }

}
