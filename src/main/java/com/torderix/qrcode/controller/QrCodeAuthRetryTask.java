package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;

/**
 * Resumes getQrCode after qrcode authorization succeeds. latitude and rule carry locationX and
 * locationY in that order, and run passes them back in the same positions.
 */
final class QrCodeAuthRetryTask implements Runnable {
   private final QrCodeController controller;
   private final String tag;
   private final String userId;
   private final String cityId;
   private final String serviceScope;
   private final String latitude;
   private final String rule;
   private final AuthRequest callback;
   private final ResultCallback outerCallback;

   @Override
   public final void run() {
      QrCodeController.logMessage(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s>  Success...", tag));
      // Re-enters the synchronized doGetQrCode, so every guard and auth check runs again with the
      // same tag.
      controller.doGetQrCode(userId, cityId, serviceScope, latitude, rule, callback, outerCallback, tag);
   }

   QrCodeAuthRetryTask(QrCodeController controller, String tag, String userId, String cityId, String serviceScope, String latitude, String rule, AuthRequest callback, ResultCallback outerCallback) {
      this.controller = controller;
      this.tag = tag;
      this.userId = userId;
      this.cityId = cityId;
      this.serviceScope = serviceScope;
      this.latitude = latitude;
      this.rule = rule;
      this.callback = callback;
      this.outerCallback = outerCallback;
   }
}
