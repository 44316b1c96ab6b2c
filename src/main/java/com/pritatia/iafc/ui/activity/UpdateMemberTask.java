/*
 * Posts the collected person info to the member update endpoint off the main thread and reports
 * back through the activity's handler. A reply whose isSuccess is true sends message 0, which
 * completes the save. A reply with any other isSuccess goes to showServerError. That case, an
 * empty reply and any exception all hide the progress dialog.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;
import android.util.Log;

import com.pritatia.iafc.common.utils.HttpUtils;

import org.json.JSONObject;

final class UpdateMemberTask implements Runnable {
    final PersonCheckActivity activity;
    private final JSONObject json;

    UpdateMemberTask(PersonCheckActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            String response = HttpUtils.postJson(HttpUtils.subwayBaseUrl + "/updateMemberPersonInfo", this.json.toString());
            // An empty response sends no message to the handler; the dialog is only hidden.
            if (!response.isEmpty()) {
                JSONObject data = new JSONObject(response);
                // getString converts a JSON boolean to text, so both "true" and true pass this
                // check.
                if (data.getString("isSuccess").equals("true")) {
                    Message message = Message.obtain();
                    message.what = 0;
                    this.activity.handler.sendMessage(message);
                } else {
                    PersonCheckActivity.showServerError(this.activity, data);
                    hideProgress();
                }
            } else {
                hideProgress();
            }

            // The raw response is logged after both the success and failure branches.
            Log.e("MAIN-GetUserInfo", response);
        } catch (Exception e) {
            // Any exception, including invalid JSON or a missing isSuccess key, ends here.
            Log.e("MAIN-GetUserInfo", "errror");
            hideProgress();
        }

    }

    /**
     * The progress dialog belongs to the UI, so hiding it is posted to run on the handler's thread
     * instead of this worker thread.
     */
    private void hideProgress() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.progressDialog.hide();
            }
        });
    }
}
