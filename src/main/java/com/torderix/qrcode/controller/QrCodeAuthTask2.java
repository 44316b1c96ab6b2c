/*
 * Starts the QR code authorization step for getQrCode. run logs the attempt and hands the user,
 * city, service scope and tag to SignatureHelper.startDeferred. It also passes the retry task for
 * success and the three-value failure callback. QrCodeController builds this task and runs it as
 * the fallback of a CountLimiter.
 */
package com.torderix.qrcode.controller;

import com.torderix.common.util.SignatureHelper;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.callback.AuthRequest;

final class QrCodeAuthTask2 implements Runnable {
   private final String tag;
   private final String userId;
   private final String cityId;
   private final String serviceScope;
   private final AuthRequest authRequest;
   private final Runnable retryTask;
   private final FunctionalInterfaces.Consumer3 authCallback;

   @Override
   public final void run() {
      QrCodeController.logMessage(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> do...", tag));
      SignatureHelper.startDeferred(userId, cityId, serviceScope, tag, retryTask, authCallback);
   }

   QrCodeAuthTask2(String tag, String userId, String cityId, String serviceScope, AuthRequest authRequest, Runnable retryTask, FunctionalInterfaces.Consumer3 authCallback) {
      this.tag = tag;
      this.userId = userId;
      this.cityId = cityId;
      this.serviceScope = serviceScope;
      this.authRequest = authRequest;
      this.retryTask = retryTask;
      this.authCallback = authCallback;
   }
}
