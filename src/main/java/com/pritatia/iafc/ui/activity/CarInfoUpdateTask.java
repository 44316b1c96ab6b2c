/*
 * Runnable that posts the given car-info JSON to the updateMemberCarInfo endpoint and reports back
 * to the car activity. An "isSuccess" value of "true" sends code 0 to the activity's handler. Any
 * other value hands the parsed reply to CarActivity.access$7200.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

final class CarInfoUpdateTask implements Runnable {
    final CarActivity activity;
    final JSONObject carInfo;

    CarInfoUpdateTask(CarActivity activity, JSONObject carInfo) {
        super();
        this.activity = activity;
        this.carInfo = carInfo;
    }

    @Override
    public final void run() {
        String msg;
        try {
            msg = HttpUtils.postJson(HttpUtils.webBaseUrl + "/updateMemberCarInfo", this.carInfo.toString());
            // An empty reply skips parsing, and no message is sent. Any exception, including a
            // missing "isSuccess" key or a non-JSON body, is caught and only logged.
            if (!msg.isEmpty()) {
                JSONObject result = new JSONObject(msg);
                if (result.getString("isSuccess").equals("true")) {
                    Message handlerMsg = Message.obtain();
                    handlerMsg.what = 0;
                    this.activity.handler.sendMessage(handlerMsg);
                } else {
                    CarActivity.access$7200(this.activity, result);
                }
            }
            Log.e("MAIN-GetUserInfo", msg);
        } catch (Exception e) {
            Log.e("MAIN-GetUserInfo", "errror");
        }
    }
}
