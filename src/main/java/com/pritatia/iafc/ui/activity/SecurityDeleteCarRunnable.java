/*
 * Runs on a thread started by SecurityDeleteClickListener and posts the user id to the
 * deleteMemberCarInfo endpoint. A reply whose isSuccess is "true" sends message 21, and
 * SecurityHandler then hides the delete button and the delete panel. Any other reply sends -1,
 * which shows a failure toast. An exception is only logged, and no message is sent in that case.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Runnable Thread to remove registered car info
 */
final class SecurityDeleteCarRunnable implements Runnable {
    final IntelligentSecurityActivity activity;

    SecurityDeleteCarRunnable(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject params = new JSONObject();
            // Prefixing "" turns a null user id into the string "null", so the key is always
            // present in the request body.
            params.put(
                    "userId",
                    "" + DeviceUtils.getUserId(this.activity));
            String resp = HttpUtils.postJson(
                    HttpUtils.webBaseUrl
                            + "/deleteMemberCarInfo",
                    params.toString());
            // An empty reply short-circuits to the -1 branch without parsing. A reply that is not
            // JSON, or that lacks isSuccess, throws into the catch instead.
            if (!resp.isEmpty()
                    && new JSONObject(resp)
                    .getString("isSuccess")
                    .equals("true")) {
                Message message = Message.obtain();
                message.what = 21;
                this.activity.handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -1;
                this.activity.handler.sendMessage(message);
                Log.e(
                        "MAIN",
                        resp);
            }
        } catch (Exception ex) {
            Log.e(
                    "MAIN",
                    "errror");
        }
    }
}
