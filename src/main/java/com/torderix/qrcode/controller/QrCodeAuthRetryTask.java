/*
 * Continuation handed to the QR code authorization step. It holds every argument of one
 * doGetQrCode call; when run, it logs success and calls doGetQrCode again with those arguments.
 * Because doGetQrCode is synchronized on the controller, the re-entry waits for any call in
 * progress. The re-run checks SDK authorization afresh, so it can reach the authorization branch
 * again.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;

/**
 * Resumes getQrCode after qrcode authorization succeeds. run passes locationX and locationY back
 * in the same positions.
 */
final class QrCodeAuthRetryTask implements Runnable {
   private final QrCodeController controller;
   private final String tag;
   private final String userId;
   private final String cityId;
   private final String serviceScope;
   private final String locationX;
   private final String locationY;
   private final AuthRequest authRequest;
   private final ResultCallback outerCallback;

   @Override
   public final void run() {
      QrCodeController.logMessage(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s>  Success...", tag));
      // Reusing the tag keeps the log lines of both passes together and lets the re-entry find any
      // retry counter kept for that tag.
      controller.doGetQrCode(userId, cityId, serviceScope, locationX, locationY, authRequest, outerCallback, tag);
   }

   QrCodeAuthRetryTask(QrCodeController controller, String tag, String userId, String cityId, String serviceScope, String locationX, String locationY, AuthRequest authRequest, ResultCallback outerCallback) {
      this.controller = controller;
      this.tag = tag;
      this.userId = userId;
      this.cityId = cityId;
      this.serviceScope = serviceScope;
      this.locationX = locationX;
      this.locationY = locationY;
      this.authRequest = authRequest;
      this.outerCallback = outerCallback;
   }
}
