/*
 * Saves a certificate-list result through SdkAuthManager.saveQrCodeAuth, together with the user,
 * city, rule refresh time and service scope, then reports the outcome. A false return becomes a
 * failure on the four-argument callback: false, the QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL code and
 * message, then the tag. A true return runs the success Runnable. A null callback silently drops
 * its outcome. The response must be non-null, because its result is read first.
 */
package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertListResponse;
import com.torderix.storage.ErrorCode;

final class SyncCheckTask implements Runnable {
    private final String userId;
    private final String cityCode;
    private final long ruleRefreshTime;
    private final String serviceScope;
    private final CertListResponse response;
    private final Runnable successCallback;
    private final FunctionalInterfaces.Consumer4 failureCallback;
    private final String tag;

    SyncCheckTask(String userId, String cityCode, long ruleRefreshTime, String serviceScope,
                  CertListResponse response, Runnable successCallback,
                  FunctionalInterfaces.Consumer4 failureCallback, String tag) {
        this.userId = userId;
        this.cityCode = cityCode;
        this.ruleRefreshTime = ruleRefreshTime;
        this.serviceScope = serviceScope;
        this.response = response;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        
        if (!SdkAuthManager.saveQrCodeAuth(userId, cityCode, ruleRefreshTime, serviceScope, response.result)) {
            if (failureCallback != null) {
                ErrorCode error = ErrorCode.fromLegacyKey("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL");
                failureCallback.accept2(false, error.code, error.message, tag);
            }
        } else if (successCallback != null) {
            successCallback.run();
        }
    }
}
