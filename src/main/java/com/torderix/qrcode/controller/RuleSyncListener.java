/*
 * Bridges a QR code rule sync back into fetching the code: onStart and onComplete each call
 * doGetQrCode with the same stored arguments, and onError reports a failure instead. Each of the
 * two starts a fetch on its own, so a sync that reports both leads to two doGetQrCode calls.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.sdk.callback.SyncCallback;
import com.torderix.common.util.ValueChecks;

final class RuleSyncListener implements SyncCallback {
    /**
     * The fields are package-visible but final, so the request cannot change after construction.
     */
    final QrCodeController qrCodeService;
    final String userId;
    final String cityId;
    final String serviceScope;
    final String locationX;
    final String locationY;
    final AuthRequest authRequest;
    final ResultCallback resultCallback;
    final String tag;

    RuleSyncListener(QrCodeController qrCodeService, String userId, String cityId, String serviceScope,
                     String locationX, String locationY, AuthRequest authRequest,
                     ResultCallback resultCallback, String tag) {
        this.qrCodeService = qrCodeService;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.locationX = locationX;
        this.locationY = locationY;
        this.authRequest = authRequest;
        this.resultCallback = resultCallback;
        this.tag = tag;
    }

    @Override
    public final void onStart() {
        qrCodeService.doGetQrCode(userId, cityId, serviceScope, locationX, locationY,
                authRequest, resultCallback, tag);
    }

    @Override
    public final void onError(String errcode, String errmsg) {
        // With a null resultCallback the sync error is dropped silently.
        if (ValueChecks.isNotNull(resultCallback)) {
            // The errcode is kept, but the sync's own errmsg is replaced with a fixed message
            // saying the rule sync failed.
            resultCallback.onFail(errcode, "规则同步失败.");
        }
    }

    @Override
    public final void onComplete() {
        qrCodeService.doGetQrCode(userId, cityId, serviceScope, locationX, locationY,
                authRequest, resultCallback, tag);
    }
}
