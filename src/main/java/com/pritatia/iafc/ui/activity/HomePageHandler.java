/*
 * Message handler for HomePageActivity that turns message codes into network requests. Code 1
 * queries the user model for "QRCode" with the stored QR code, but only when both the QR code and
 * the user id are stored. Code 2 runs the activity's certRequest when the embedded flag is "1" and
 * a user id exists. Any other code is ignored.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.auth.UserModelQuery;

/**
 * Home page message handler
 */
final class HomePageHandler extends Handler {
    final HomePageActivity activity;

    /**
     * Constructor
     *
     * @param activity   activity
     */
    HomePageHandler(final HomePageActivity activity) {
        // The no-argument Handler constructor binds to the looper of the thread that constructs
        // it, so handleMessage runs on that thread.
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                String qrcode = DeviceUtils.getQrCode(this.activity);
                String userId = DeviceUtils.getUserId(this.activity);
                // TextUtils.isEmpty treats null and "" alike, so a missing QR code or user id
                // drops the message without a request.
                if (!TextUtils.isEmpty(qrcode) && !TextUtils.isEmpty(userId)) {
                    // 请求QRCode
                    this.activity.modelUserRequest.query(
                            new UserModelQuery.UserModelQueryParams(
                                    "QRCode",
                                    DeviceUtils.getQrCode(this.activity)));
                }
                break;
            }
            case 2: { // loadcert
                String userId = DeviceUtils.getUserId(this.activity);
                String embedded = DeviceUtils.getEmbeddedFlag(this.activity);
                // "1".equals(embedded) is null-safe: an unset flag gives false, and the cert
                // request is skipped.
                if ("1".equals(embedded) && !TextUtils.isEmpty(userId)) {
                    this.activity.certRequest.execute(null);
                }
                break;
            }
            default:
                break;
        }
    }
}
