/*
 * Validates one online QR code request and, if it passes, sends it through
 * RideCodeApi.requestQrCode. The response goes to a QrCodeResponseCallback, which forwards a good
 * result to successCallback and a null or failed response to errorCallback.
 * OnlineQrCodeResponseHandler receives the same errorCallback and tag for the API's error path.
 * All inputs are fixed at construction, so each run repeats the identical request.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.core.api.RideCodeApi;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.storage.ErrorCode;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertRule;
import com.torderix.common.util.ValueChecks;

/**
 * Every value is set in the constructor and nothing changes afterwards. The tag labels the log
 * line and goes to both listeners, so their logs line up with this request.
 */
final class OnlineQrCodeTask implements Runnable {
    private final QrCodeController service;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final String locationX;
    private final String locationY;
    private final CertRule certInfo;
    private final AuthRequest qrCodeConfig;
    private final FunctionalInterfaces.Consumer successCallback;
    private final FunctionalInterfaces.BiConsumer errorCallback;
    private final String tag;

    OnlineQrCodeTask(QrCodeController service, String userId, String cityId, String serviceScope,
                     String locationX, String locationY, CertRule certInfo, AuthRequest qrCodeConfig,
                     FunctionalInterfaces.Consumer successCallback,
                     FunctionalInterfaces.BiConsumer errorCallback, String tag) {
        this.service = service;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.locationX = locationX;
        this.locationY = locationY;
        this.certInfo = certInfo;
        this.qrCodeConfig = qrCodeConfig;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        QrCodeController.logMessage(String.format("----- onLineQrCodeGenerate. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cityId, serviceScope));
        // (certInfo != null ? 0 : 1) != 0 is true exactly when certInfo is null. So the request is
        // refused for a null certInfo and for a blank userId, cityId or serviceScope.
        if (!ValueChecks.allNotBlank(userId, cityId, serviceScope) || (certInfo != null ? 0 : 1) != 0) {
            // A rejected request reports a parameter error with a fixed message and returns before
            // any network call, so neither listener is created.
            errorCallback.accept(ErrorCode.CREATE_OFFLINECODE_FAIL.code, "生成二维码失败,参数错误.");
            return;
        }
        QrCodeResponseCallback volleyListener = new QrCodeResponseCallback(tag, errorCallback, successCallback);
        OnlineQrCodeResponseHandler errorListener = new OnlineQrCodeResponseHandler(errorCallback, tag);
        // locationX and locationY are not checked above and go to the API as given, even when
        // blank.
        RideCodeApi.requestQrCode(userId, cityId, serviceScope, locationX, locationY, volleyListener, errorListener);
    }
}
