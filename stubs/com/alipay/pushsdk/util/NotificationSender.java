// Stand-in for the push SDK's NotificationSender (not served): the data this device registers with, and the
// intents that hand a delivery token or a message to the app's push services.
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alipay.pushsdk.content.OreoServiceUnlimited;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.push.connection.PushConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class NotificationSender {
    private final Context context;

    public NotificationSender(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The device's id for the push gateway, made once. */
    public String getDeviceId() {
        PushPreferences prefs = PushPreferences.getInstance(context);
        String id = prefs.getString("push_device_id");
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.putString("push_device_id", id);
        }
        return id;
    }

    public JSONObject getRegisterData() {
        JSONObject obj = new JSONObject();
        PushAppInfo appInfo = new PushAppInfo(context);
        try {
            obj.put("appKey", appInfo.getAppKey());
            obj.put("appId", appInfo.getAppId());
            obj.put("deviceId", getDeviceId());
            obj.put("token", PushPreferences.getInstance(context).getString("push_token"));
            obj.put("packageName", context.getPackageName());
            obj.put("model", Build.MODEL);
            obj.put("osType", 1);
            obj.put("osVersion", Build.VERSION.RELEASE);
            obj.put("pushVersion", PushConfig.getVersion());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return obj;
    }

    /** Hands the delivery token to the app's push service (action REGISTRATION_ID). */
    public void sendRegistration(String token) {
        Intent intent = new Intent(context.getPackageName() + ".push.action.REGISTRATION_ID");
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_adtoken", token);
        OreoServiceUnlimited.startService(context, intent);
    }

    public void sendNotification(NotifierInfo info, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_msgkey", info.getMsgKey());
        intent.putExtra("push_msgdata", info.getMsgData());
        OreoServiceUnlimited.startService(context, intent);
    }
}
