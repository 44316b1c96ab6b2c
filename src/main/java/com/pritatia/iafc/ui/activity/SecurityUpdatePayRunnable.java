/*
 * Background task that posts the user id, agreement number and channel type from DeviceUtils to
 * updateMemberPayInfo. It sends no handler message and changes no activity state, unlike the other
 * security runnables. The outcome is only written to the log: the reply text, or "errror" on an
 * exception.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

/**
 * Runnable update payment info
 */
final class SecurityUpdatePayRunnable implements Runnable {
    final IntelligentSecurityActivity activity;

    SecurityUpdatePayRunnable(final IntelligentSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            org.json.JSONObject params = new JSONObject();
            org.json.JSONObject response = null;
            // userId, agreement_no and channel_type are read from DeviceUtils at the moment of the
            // call.
            params.put(
                    "userId",
                    DeviceUtils.getUserId(this.activity));
            params.put(
                    "agreement_no",
                    DeviceUtils.getAgreementNo(this.activity));
            params.put(
                    "channel_type",
                    DeviceUtils.getChannelType(this.activity));
            // Each DeviceUtils getter is called again for this log line, separately from the
            // values already placed in params.
            Log.i(
                    "Log",
                    "userId=" + DeviceUtils.getUserId(this.activity)
                            + ",agreement_no=" + DeviceUtils.getAgreementNo(this.activity)
                            + ",channel_type=" + DeviceUtils.getChannelType(this.activity));
            String resp = HttpUtils.postJson(
                    HttpUtils.webBaseUrl
                            + "/updateMemberPayInfo",
                    params.toString());
            if (!resp.isEmpty()) {
                response = new JSONObject(resp);
                // The reply is still parsed and isSuccess is looked up. A reply that is not JSON,
                // or that lacks isSuccess, ends in the catch and is logged as "errror" instead of
                // the reply text.
                if (response
                        .getString("isSuccess")
                        .equals("true")) {
                }
            }
            // Reached for any reply that does not throw, including an empty one, so the raw
            // response is logged whether or not the server reported success.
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
