/*
 * Reports a failed QR code authorization to the caller of getQrCode. accept3 casts its three
 * values (a flag, an error code and a message) and logs them under the tag. It then passes the
 * code and message unchanged to onFail, so the flag appears only in the log lines.
 */
package com.torderix.qrcode.controller;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.callback.ResultCallback;

final class AuthFailureCallback implements FunctionalInterfaces.Consumer3 {
   private final String tag;
   private final ResultCallback callback;

   @Override
   public final void accept3(Object flagValue, Object errorCodeValue, Object errorMsgValue) {
      Boolean flag = (Boolean)flagValue;
      String errorCode = (String)errorCodeValue;
      String errorMsg = (String)errorMsgValue;
      QrCodeController.logMessage(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> Failed... result [errorCode:%s,errorMsg:%s, needSessionAuth:%s]", tag, errorCode, errorMsg, flag));
      QrCodeController.logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,needSessionAuth:%s]", tag, errorCode, flag));
      callback.onFail(errorCode, errorMsg);
   }

   AuthFailureCallback(String tag, ResultCallback callback) {
      this.tag = tag;
      this.callback = callback;
   }
}
