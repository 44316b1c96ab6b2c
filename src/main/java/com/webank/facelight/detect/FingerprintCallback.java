/*
 * Receives the result of the device-fingerprint SDK and starts the login request. It shares the
 * controller's tokenReady flag with TokenTimeoutTimer, so whichever comes first, the fingerprint
 * result or the timeout, starts login and the other does nothing.
 */
package com.webank.facelight.detect;

import android.content.Context;

import com.webank.mbank.sdfp.WbSdfpResultCallback;
import com.webank.normal.log.WeLogger;

final class FingerprintCallback implements WbSdfpResultCallback {
  
  final FaceVerifyManager controller;
  
  final Context context;
  
  FingerprintCallback(FaceVerifyManager controller, Context context) {
    this.controller = controller;
    this.context = context;
  }
  
  @Override
  public final void onFail(int code) {
    WeLogger.d("WbCloudFaceVerifySdk", "WbSecureDeviceFingerPrintSdk onFailed");
    // A failure still lets login proceed; only the code is recorded in errorCode.
    this.controller.errorCode = String.valueOf(code);
    if (!this.controller.tokenReady) {
      this.controller.tokenReady = true;
      this.controller.startLoginRequest(this.context);
    } 
  }
  
  @Override
  public final void onSuccess(String token) {
    WeLogger.d("WbCloudFaceVerifySdk", "WbSecureDeviceFingerPrintSdk onSuccess");
    // The token is stored even if the timeout already started login, but that login request has
    // then already been issued.
    this.controller.extraToken = token;
    if (!this.controller.tokenReady) {
      this.controller.tokenReady = true;
      this.controller.startLoginRequest(this.context);
    } 
  }
}
