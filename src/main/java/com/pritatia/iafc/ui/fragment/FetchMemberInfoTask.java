/*
 * Loads the member record for the stored user id and mobile from getOutMemberByUserId on a
 * background thread and turns it into fragment state and handler messages. A non-empty carusername
 * triggers markCarPending and a non-empty username triggers markPersonPending. A non-empty id is
 * stored in qrcodeId and announced as message 31. Message 1 then tells the handler to refresh the
 * delete button and the page prompt.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

final class FetchMemberInfoTask implements Runnable {

    final IntelligentSecurityFragment fragment;

    FetchMemberInfoTask(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String response;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", DeviceUtils.getUserId(fragment.mContext));
            json.put("mobile", DeviceUtils.getMobile(fragment.mContext));
            response = HttpUtils.postJson(HttpUtils.webBaseUrl + "/getOutMemberByUserId",
                    json.toString());
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                // If isSuccess is not "true" or member is absent, no fragment field changes, but
                // message 1 is still sent below.
                if (obj.getString("isSuccess").equals("true") && obj.has("member")) {
                    JSONObject member = obj.getJSONObject("member");
                    if (member.has("carusername") && !member.getString("carusername").isEmpty()) {
                        IntelligentSecurityFragment.markCarPending(fragment);
                    }
                    if (member.has("id")) {
                        String id = member.getString("id");
                        if (!id.isEmpty()) {
                            // The id is written before message 31 is sent, so the handler's
                            // showQrcode call runs after it is in place.
                            fragment.qrcodeId = id;
                            Message msg = Message.obtain();
                            msg.what = 31;
                            fragment.handler.sendMessage(msg);
                        }
                    }
                    if (member.has("username") && !member.getString("username").isEmpty()) {
                        IntelligentSecurityFragment.markPersonPending(fragment);
                    }
                }
                // This is reached for any non-empty response unless an exception was thrown
                // earlier. An empty body sends no message, and failures are only logged.
                Message fm = Message.obtain();
                fm.what = 1;
                fragment.handler.sendMessage(fm);
            }
            Log.e("MAIN", response);
        } catch (Exception e) {
            Log.e("MAIN", "errror");
        }
    }
}
