/*
 * Posts the current user id to the deleteMemberCarInfo endpoint and reports the outcome to
 * fragment.handler as message 21 on success or -1 otherwise.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

final class DeleteCarInfoTask implements Runnable {

    final IntelligentSecurityFragment fragment;

    DeleteCarInfoTask(IntelligentSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String response;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", DeviceUtils.getUserId(fragment.mContext));
            response = HttpUtils.postJson(HttpUtils.webBaseUrl + "/deleteMemberCarInfo",
                    json.toString());
            // An empty response short-circuits to the -1 branch. A non-empty body without
            // isSuccess throws into the catch, which only logs and sends no message at all, so the
            // UI then hears nothing.
            if (!response.isEmpty() && new JSONObject(response).getString("isSuccess").equals("true")) {
                Message m = Message.obtain();
                m.what = 21;
                fragment.handler.sendMessage(m);
            }else{
                Message m = Message.obtain();
                m.what = -1;
                fragment.handler.sendMessage(m);
                Log.e("MAIN", response);
            }

        } catch (Exception e) {
            Log.e("MAIN", "errror");
        }
    }
}
