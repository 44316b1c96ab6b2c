/*
 * Adapts QrCodeCallback to QrCodeSync's functional callbacks. On success it logs and passes false
 * to the success consumer; on failure it logs and passes the error code, message and captured auth
 * key to the three-argument consumer. Either consumer may be null, in which case only the log line
 * is written.
 */
package com.torderix.auth.session;

import com.torderix.sdk.callback.QrCodeCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;

final class QrAuthListener implements QrCodeCallback {
    final QrCodeSync manager;

    final String tag;

    final FunctionalInterfaces.Consumer successCallback;

    final FunctionalInterfaces.Consumer3 failureCallback;

    final String authKey;


    QrAuthListener(QrCodeSync qrCodeSync, String tag, FunctionalInterfaces.Consumer successCallback,
                   FunctionalInterfaces.Consumer3 failureCallback, String authKey) {
        manager = qrCodeSync;
        this.tag = tag;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.authKey = authKey;
    }


    @Override
    public final void onSuccess() {
        QrCodeSync.logSync(String.format
                ("<<< QrCodeAuth ^_^. {force_refresh_time" +
                        " RuleForceRefreshTime}. <TAG:%s> QrCodeAuth...success", tag));
        if (successCallback != null) {
            // The success consumer always receives false from this path.
            successCallback.accept(false);
        }
    }

    /**
     * 二维码授权失败
     */
    @Override
    public final void onFinish(boolean needSdkAuth, String errorCode, String errorMsg) {

        // needSdkAuth is only logged; it is not passed on to the failure consumer.
        QrCodeSync.logSync(String.format("<<< QrCodeAuth >_<|||. {force_refresh_time RuleForceRefreshTime}. <TAG:%s> QrCodeAuth...failed, value: [needSDKAuth:%s, errorCode:%s, errorMsg:%s]", tag, needSdkAuth, errorCode, errorMsg));
        if (failureCallback != null) {
            failureCallback.accept3(errorCode, errorMsg, authKey);
        }
    }
}
