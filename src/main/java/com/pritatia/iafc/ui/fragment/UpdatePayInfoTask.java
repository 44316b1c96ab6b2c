/*
 * Posts the stored user id, agreement number and channel type from DeviceUtils to the
 * updateMemberPayInfo endpoint. Unlike the other tasks, it sends no message to fragment.handler,
 * so the UI is never told the outcome.
 */
package com.pritatia.iafc.ui.fragment;

import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

final class UpdatePayInfoTask implements Runnable {

    final IntelligentSecurityFragment fragment;

    UpdatePayInfoTask(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String response;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", DeviceUtils.getUserId(fragment.mContext));
            json.put("agreement_no", DeviceUtils.getAgreementNo(fragment.mContext));
            json.put("channel_type", DeviceUtils.getChannelType(fragment.mContext));
            response = HttpUtils.postJson(HttpUtils.webBaseUrl + "/updateMemberPayInfo",
                    json.toString());
            // A non-empty body must be JSON with an isSuccess field, or the parse throws into the
            // catch, which logs only a fixed error text instead of the response.
            if (!response.isEmpty()) {
                JSONObject obj = new JSONObject(response);
                obj.getString("isSuccess").equals("true");
            }
            Log.e("MAIN", response);
        } catch (Exception e) {
            Log.e("MAIN", "errror");
        }
    }
}
