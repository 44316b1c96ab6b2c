/*
 * Success step of the session auth done before fetching a QR code: it logs and then calls
 * doGetQrCode on the controller with the request values captured at construction.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;

/**
 * Holds only final fields, so running the same instance twice issues two doGetQrCode calls with
 * identical arguments.
 */
final class QrCodeAuthSuccessTask implements Runnable {
    private final QrCodeController service;
    /**
     * The same tag is used for the log line here and passed on to doGetQrCode, so the auth and
     * fetch logs of one request share it.
     */
    private final String requestTag;
    private final String userId;
    private final String cityId;
    private final String serviceScope;
    private final String locationX;
    private final String locationY;
    private final AuthRequest qrCodeConfig;
    private final ResultCallback callback;

    QrCodeAuthSuccessTask(QrCodeController service, String requestTag, String userId, String cityId,
                          String serviceScope, String locationX, String locationY, AuthRequest qrCodeConfig,
                          ResultCallback callback) {
        this.service = service;
        this.requestTag = requestTag;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
        this.locationX = locationX;
        this.locationY = locationY;
        this.qrCodeConfig = qrCodeConfig;
        this.callback = callback;
    }

    @Override
    public final void run() {
        QrCodeController.logMessage(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s>  Success...", requestTag));
        // Argument order matters here. locationY fills the fifth slot, as in RuleSyncListener,
        // and requestTag goes last as the log tag.
        service.doGetQrCode(userId, cityId, serviceScope, locationX, locationY, qrCodeConfig, callback, requestTag);
    }
}
