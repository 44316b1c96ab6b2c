/*
 * Receives the result of the asynchronous offline QR request that QrCodeController starts through
 * SignatureHelper.requestQrCode. A missing result or missing QR data resets SdkProvider and fails
 * the caller with CREATE_OFFLINECODE_FAIL. Otherwise it increments the stored generation count for
 * the user and city, logs success and posts onSuccess to the main thread. The identifiers and
 * certInfo come from the same getQrCode call.
 */
package com.torderix.qrcode.controller;

import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.MainThreadPoster;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.sdk.config.AppType;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;

final class OfflineQrCodeCallback implements FunctionalInterfaces.Consumer {
   private final String userId;
   private final String cityId;
   private final String serviceScope;
   private final CertRule certInfo;
   private final String tag;
   private final ResultCallback callback;

   @Override
   public final void accept(Object value) {
      QrCodeInfo qrCodeResult = (QrCodeInfo)value;
      // A null result and null QR data are treated alike: both lead to the same failure code and
      // fixed message.
      if (qrCodeResult == null || qrCodeResult.getQrcodeData() == null) {
         String.format("getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]", userId, cityId, serviceScope, JsonSerializer.toJson(certInfo));
         String appCode = AppType.GENCODE.code;
         SdkProvider.reset();
         ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
         QrCodeController.logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, "生成二维码失败"));
         callback.onFail(errorCode.code, "生成二维码失败");
      } else {
         // The count is incremented before success is posted, as on the synchronous offline path
         // in QrCodeController.
         BwtDataHelper.incrementQrCodeGenCount(userId, cityId);
         QrCodeController.logMessage(String.format("<<< getQrCode ^_^. <TAG:%s> ...{offline}", tag));
         // Success goes through MainThreadPoster, while the failure branch above calls onFail on
         // the current thread.
         MainThreadPoster.postToMainThread(() -> callback.onSuccess(qrCodeResult));
      }

   }

   OfflineQrCodeCallback(String userId, String cityId, String serviceScope, CertRule certInfo, String tag, ResultCallback callback) {
      this.userId = userId;
      this.cityId = cityId;
      this.serviceScope = serviceScope;
      this.certInfo = certInfo;
      this.tag = tag;
      this.callback = callback;
   }
}
