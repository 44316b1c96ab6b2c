/*
 * Volley error listener for the online QR code request. A BwtVolleyError, which carries a server
 * code and message, is dispatched through CallbackDispatchTask. Any other VolleyError is mapped to
 * ErrorCode.NET_ERROR, passed to the callback when one is set, and logged under the tag.
 */
package com.torderix.qrcode.controller;

import com.torderix.core.net.BwtVolleyError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.storage.ErrorCode;

final class OnlineQrCodeResponseHandler implements Response.ErrorListener {
   private final FunctionalInterfaces.BiConsumer callback;
   private final String tag;

   @Override
   public final void onErrorResponse(VolleyError error) {
      if (error instanceof BwtVolleyError) {
         BwtVolleyError result = (BwtVolleyError)error;
         Runnable callbackHandler = new CallbackDispatchTask(callback, result);
         // run is called directly rather than posted, so the callback runs on the thread that
         // invoked this listener.
         callbackHandler.run();
      } else {
         error.getCause();
         ErrorCode errorCode = ErrorCode.NET_ERROR;
         if (callback != null) {
            callback.accept(errorCode.code, errorCode.message);
         }

         QrCodeController.logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {online}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, errorCode.message));
      }

   }

   OnlineQrCodeResponseHandler(FunctionalInterfaces.BiConsumer callback, String tag) {
      this.callback = callback;
      this.tag = tag;
   }
}
