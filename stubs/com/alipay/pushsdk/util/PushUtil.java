// Stand-in for the push SDK's PushUtil (not served): manifest meta-data, opening a message's link, and handing a
// message to the app's push message service.
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.NotifierInfo;

public class PushUtil {
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the message's link: action "1" in a browser, else as a deep link inside the app. */
    public static void openUrl(Context context, MPPushMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.getUrl())) {
            return;
        }
        if ("1".equals(msg.getAction())) {
            PushUrlHelper.openInBrowser(msg.getUrl(), context);
        } else {
            PushUrlHelper.openDeepLink(msg.getUrl(), context);
        }
    }

    public static void startPushMsgService(Context context, NotifierInfo info, boolean clicked) {
        AliPushRcvService.startAliPushServiceReceived(context, info, clicked);
    }

    static Intent newTaskIntent(String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
