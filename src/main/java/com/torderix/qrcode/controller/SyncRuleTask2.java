/*
 * Runs a QR code rule sync for one user, city and service scope. run builds its own tag from a
 * fresh SDK unique id; an id of 7 would give synQrCodeRule-7-inner. It then calls
 * performSyncQrCodeRule with a null callback, so no caller hears the result.
 */
package com.torderix.qrcode.controller;

import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.callback.AuthRequest;

final class SyncRuleTask2 implements Runnable {
   private final String userId;
   private final String cityId;
   private final String serviceScope;
   private final AuthRequest authRequest;

   @Override
   public final void run() {
      String tag = new StringBuffer("synQrCodeRule-").append(AuthSdk.getSdkUniqueId()).append("-inner").toString();
      QrCodeRuleManager.getInstance().performSyncQrCodeRule(userId, cityId, serviceScope, authRequest, null, tag);
   }

   SyncRuleTask2(String userId, String cityId, String serviceScope, AuthRequest authRequest) {
      this.userId = userId;
      this.cityId = cityId;
      this.serviceScope = serviceScope;
      this.authRequest = authRequest;
   }
}
