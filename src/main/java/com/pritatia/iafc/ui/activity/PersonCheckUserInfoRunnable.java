/*
 * Looks up the current user's member record and copies it into PersonCheckActivity. It posts
 * {"userId": ...} as JSON to getMemberByUserId under webBaseUrl. When the reply has isSuccess
 * "true" and a member object, it copies username, sex and cardid into personInfo where present. It
 * then sends a what-1 message to the activity's handler carrying the image path under "imgurl".
 * Any exception is caught and logged.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

class PersonCheckUserInfoRunnable implements Runnable {
    private final PersonCheckActivity activity;

    PersonCheckUserInfoRunnable(PersonCheckActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        String result = "";
        String url = HttpUtils.webBaseUrl + "/getMemberByUserId";
        try {
            JSONObject json = new JSONObject();
            String userid = DeviceUtils.getUserId(activity);
            json.put("userId", userid);
            result = HttpUtils.postJson(url, json.toString());
            // An empty response skips parsing but still reaches the log line at the end.
            if (!result.isEmpty()) {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when isSuccess is absent, and the catch turns
                // that into the error log.
                String mcode = jsonObject.getString("isSuccess");
                if (mcode.equals("true") && jsonObject.has("member")) {
                    // jsonObject is rebound to the member object, so the has and getString calls
                    // below read member fields, not top-level ones.
                    jsonObject = jsonObject.getJSONObject("member");
                    if (jsonObject.has("username")) {
                        String nickname = jsonObject.getString("username");
                        // Each personInfo field is written only when the member has that key, so a
                        // missing field keeps its earlier value.
                        activity.personInfo.username = nickname;
                    }
                    if (jsonObject.has("sex")) {
                        String sex = jsonObject.getString("sex");
                        activity.personInfo.sex = sex;
                    }
                    if (jsonObject.has("cardid")) {
                        String cardid = jsonObject.getString("cardid");
                        activity.personInfo.cardId = cardid;
                    }
                    // The message is sent only on the success path, after personInfo has been
                    // updated.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    // userface defaults to "", so the bundle always carries an "imgurl" key even
                    // when userimagepath is absent.
                    String userface = "";
                    if (jsonObject.has("userimagepath")) {
                        userface = jsonObject.getString("userimagepath");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("imgurl", userface);
                    msg.setData(bundle);
                    activity.handler.sendMessage(msg);
                }
            }
            // The raw response is logged on every path that throws nothing, including empty and
            // unsuccessful replies.
            Log.e("MAIN-GetUserInfo", result);
        } catch (Exception ex) {
            Log.e("MAIN-GetUserInfo", "errror");
        }
    }
}
