/*
 * Runnable that fetches the member record for the user id from DeviceUtils.getUserId via the
 * getMemberByUserId endpoint. It copies name, sex, card type and card id into the car activity's
 * info object. It then sends code 1 so the handler fills the form and decides whether editing
 * starts. Request or parse failures are caught and only logged.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

final class UserInfoFetchTask implements Runnable {
    final CarActivity activity;

    UserInfoFetchTask(CarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        String msg;
        try {
            JSONObject param = new JSONObject();
            param.put("userId", DeviceUtils.getUserId(this.activity));
            msg = HttpUtils.postJson(HttpUtils.webBaseUrl + "/getMemberByUserId", param.toString());
            if (!msg.isEmpty()) {
                JSONObject result = new JSONObject(msg);
                // Both "isSuccess" equal to "true" and a "member" object are required before any
                // field is copied or code 1 is sent.
                if (result.getString("isSuccess").equals("true") && result.has("member")) {
                    JSONObject member = result.getJSONObject("member");
                    // Each field is copied only when its key is present, so absent keys leave the
                    // earlier value in info. For example, a member with only carusername updates
                    // just the name.
                    if (member.has("carusername")) {
                        this.activity.info.carUsername = member.getString("carusername");
                    }
                    if (member.has("carusersex")) {
                        this.activity.info.carUserSex = member.getString("carusersex");
                    }
                    if (member.has("carusercardtype")) {
                        this.activity.info.carUserCardType = member.getString("carusercardtype");
                    }
                    if (member.has("carusercardid")) {
                        this.activity.info.carUserCardId = member.getString("carusercardid");
                    }
                    Message handlerMsg = Message.obtain();
                    handlerMsg.what = 1;
                    this.activity.handler.sendMessage(handlerMsg);
                }
            }
            // The reply is logged whether or not it matched. A failure before this point skips the
            // log and goes to the catch instead.
            Log.e("MAIN-GetUserInfo", msg);
        } catch (Exception e) {
            Log.e("MAIN-GetUserInfo", "errror");
        }
    }
}
