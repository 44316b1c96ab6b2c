/*
 * Wraps a CityListCallback so each getCityList outcome is logged under the request tag and then
 * forwarded unchanged to the delegate.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.CityListCallback;

import java.util.List;

final class LoggingCallback implements CityListCallback {
   final CityController outer;
   final String tag;
   final CityListCallback delegate;

   @Override
   public final void onSuccess(List<Object> list) {
      CityController.log(String.format("<<< getCityList ^_^. <TAG:%s> ...", this.tag));
      this.delegate.onSuccess(list);
   }

   @Override
   public final void onFail(String errorCode, String errorMsg) {
      CityController.log(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", this.tag, errorCode, errorMsg));
      // The code and message pass through as received, whereas AuthFailHandler replaces them with
      // RULE_FAIL.
      this.delegate.onFail(errorCode, errorMsg);
   }

   LoggingCallback(CityController outer, String tag, CityListCallback delegate) {
      this.outer = outer;
      this.tag = tag;
      this.delegate = delegate;
   }
}
