/*
 * Starts session authorization for a city list request. run logs the attempt through
 * CityController and hands the user, city, authRequest and tag to SignatureHelper.runWithCallback.
 * It also passes the retry task for success and the two-value failure callback. Unlike
 * QrCodeAuthTask2 it passes authRequest and no service scope.
 */
package com.torderix.qrcode.controller;

import com.torderix.common.util.SignatureHelper;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.callback.AuthRequest;

final class SessionAuthTask implements Runnable {
   private final String tag;
   private final String userId;
   private final String cityId;
   private final AuthRequest authRequest;
   private final Runnable retryTask;
   private final FunctionalInterfaces.BiConsumer authCallback;

   @Override
   public final void run() {
      CityController.log(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> do...", tag));
      SignatureHelper.runWithCallback(userId, cityId, authRequest, retryTask, authCallback, tag);
   }

   SessionAuthTask(String tag, String userId, String cityId, AuthRequest authRequest, Runnable retryTask, FunctionalInterfaces.BiConsumer authCallback) {
      this.tag = tag;
      this.userId = userId;
      this.cityId = cityId;
      this.authRequest = authRequest;
      this.retryTask = retryTask;
      this.authCallback = authCallback;
   }
}
