/*
 * Background lookup of the member record by user id and mobile through getOutMemberByUserId, with
 * results passed to the activity's handler. A successful reply with a member does three things. A
 * non-empty carusername triggers access$7900. A non-empty id is stored in activity.code and sends
 * message 31 to regenerate the QR code. A non-empty username triggers access$8000. A parsed
 * non-empty reply then sends message 1. Network and parse errors are only logged.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Query member Runnable, retrieves the member info
 * and updates the screen
 */
final class SecurityQueryMemberRunnable implements Runnable {
    final IntelligentSecurityActivity activity;

    SecurityQueryMemberRunnable(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            JSONObject params = new JSONObject();
            org.json.JSONObject response = null;
            params.put(
                    "userId",
                    DeviceUtils.getUserId(this.activity));
            params.put(
                    "mobile",
                    DeviceUtils.getTeleNo(this.activity));
            Log.i(
                    "Log",
                    "DeviceUtils.getTeleNo(IntelligentSecurityActivity.this)="
                            + DeviceUtils.getTeleNo(this.activity));
            Log.i(
                    "Log",
                    "DeviceUtils.getTeleNo(IntelligentSecurityActivity.this)="
                            + DeviceUtils.getUserId(this.activity));
            String resp = HttpUtils.postJson(
                    HttpUtils.webBaseUrl
                            + "/getOutMemberByUserId",
                    params.toString());
            // An empty reply skips both messages. A reply that is not JSON, or that lacks
            // isSuccess, throws into the catch, so message 1 is not sent either.
            if (!resp.isEmpty()) {
                response = new JSONObject(resp);
                if (response
                        .getString("isSuccess")
                        .equals("true") && response.has("member")) {
                    JSONObject member = response.getJSONObject("member");
                    if (member.has("carusername")
                            && !member.getString("carusername").isEmpty()) {
                        IntelligentSecurityActivity.access$7900(this.activity);
                    }
                    if (member.has("id")) {
                        String memberId = member.getString("id");
                        if (!memberId.isEmpty()) {
                            // code is set before message 31 is sent, so generateQrCode, run later
                            // by the handler, reads the new id.
                            this.activity.code = memberId;
                            Message message = Message.obtain();
                            message.what = 31;
                            this.activity.handler.sendMessage(message);
                        }
                    }
                    if (member.has("username")
                            && !member.getString("username").isEmpty()) {
                        IntelligentSecurityActivity.access$8000(this.activity);
                    }
                }
                // Message 1 is sent even when isSuccess is not "true". For example,
                // {"isSuccess":"false"} sends only message 1.
                // {"isSuccess":"true","member":{"id":"42"}} sets code to "42" and sends 31, then
                // 1.
                Message message = Message.obtain();
                message.what = 1;
                this.activity.handler.sendMessage(message);
            }
            // Reached after every non-throwing pass, so the raw reply, even an empty one, is
            // logged at error level.
            Log.e(
                    "MAIN",
                    resp);
        } catch (Exception ex) {
            Log.e(
                    "MAIN",
                    "errror");
        }
    }
}
