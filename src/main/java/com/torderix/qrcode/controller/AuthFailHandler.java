/*
 * Handles a failed session authorization during a city list request. It logs the failure twice
 * under the request tag, then reports a fixed rule-failure code to the city list callback.
 */
package com.torderix.qrcode.controller;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.storage.ErrorCode;

final class AuthFailHandler implements FunctionalInterfaces.BiConsumer {
   private final String tag;
   private final CityListCallback callback;

   @Override
   public final void accept(Object errorCodeValue, Object messageValue) {
      String errorCode = (String)errorCodeValue;
      String message = (String)messageValue;
      CityController.log(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", tag, errorCode, message));
      CityController.log(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode, message));
      // The incoming errorCode and message only reach the log; the caller always gets
      // ErrorCode.RULE_FAIL with this fixed text.
      callback.onFail(ErrorCode.RULE_FAIL.code, "授权失败");
   }

   AuthFailHandler(String tag, CityListCallback callback) {
      this.tag = tag;
      this.callback = callback;
   }
}
