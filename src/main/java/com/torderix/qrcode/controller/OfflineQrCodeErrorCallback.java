/*
 * Error branch of SignatureHelper.requestQrCode for offline QR generation. accept receives a tag
 * and a message, resets SdkProvider and fails the caller with CREATE_OFFLINECODE_FAIL and a fixed
 * message. The received tag and message therefore never reach the callback, and no log line goes
 * through QrCodeController.
 */
package com.torderix.qrcode.controller;

import com.torderix.common.util.JsonSerializer;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.sdk.config.AppType;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.model.CertRule;
import com.torderix.storage.ErrorCode;

final class OfflineQrCodeErrorCallback implements FunctionalInterfaces.BiConsumer {
   private final String userId;
   private final String cityId;
   private final String serviceScope;
   private final CertRule certInfo;
   private final ResultCallback callback;

   @Override
   public final void accept(Object tagValue, Object msgValue) {
      String tag = (String)tagValue;
      String msg = (String)msgValue;
      String.format("getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null{tag:%s,msg:%s}!  [userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]", tag, msg, userId, cityId, serviceScope, JsonSerializer.toJson(certInfo));
      String appCode = AppType.GENCODE.code;
      // The reset happens before onFail, so the caller is notified only after the SDK state has
      // been reset.
      SdkProvider.reset();
      callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL.code, "生成二维码失败");
   }

   OfflineQrCodeErrorCallback(String userId, String cityId, String serviceScope, CertRule certInfo, ResultCallback callback) {
      this.userId = userId;
      this.cityId = cityId;
      this.serviceScope = serviceScope;
      this.certInfo = certInfo;
      this.callback = callback;
   }
}
