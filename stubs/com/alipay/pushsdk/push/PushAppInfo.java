// Stand-in for the push SDK's PushAppInfo (not served): the app id and key the push registers with, kept in
// the push preferences.
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.util.PushPreferences;

public class PushAppInfo {
    private final PushPreferences prefs;

    public PushAppInfo(Context context) {
        prefs = PushPreferences.getInstance(context);
    }

    public String getAppId() {
        return prefs.getString("push_app_id");
    }

    public void setAppId(String appId) {
        prefs.putString("push_app_id", appId);
    }

    public String getAppKey() {
        return prefs.getString("push_app_key");
    }

    public void setAppKey(String appKey) {
        prefs.putString("push_app_key", appKey);
    }
}
