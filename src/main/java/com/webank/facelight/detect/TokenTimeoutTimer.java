/*
 * Limits how long login waits for the device-fingerprint token: when the timer finishes and no
 * token result has arrived, login starts without one. It uses the same tokenReady check as
 * FingerprintCallback, so login starts once, from whichever comes first.
 */
package com.webank.facelight.detect;

import android.content.Context;

import com.webank.normal.log.WeLogger;

final class TokenTimeoutTimer extends RepeatingTimer {
  
  final FaceVerifyManager controller;
  
  final Context context;
  
  TokenTimeoutTimer(FaceVerifyManager controller, Context context) {
    super(1000L, 1000L);
    this.controller = controller;
    this.context = context;
  }
  
  @Override
  public final void onFinish() {
    if (!this.controller.tokenReady) {
      WeLogger.d("WbCloudFaceVerifySdk", "1500ms didnt get token,let go!");
      this.controller.tokenReady = true;
      this.controller.startLoginRequest(this.context);
    } 
  }
  
  @Override
  public final void onTick() {}
}
