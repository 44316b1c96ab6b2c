/*
 * Delivers a server-side BwtVolleyError to a two-value callback. run first hands the error code to
 * AuthSdk.handleServerErrorCode, then passes the code and message to the callback. When the
 * callback is null, neither step happens.
 */
package com.torderix.qrcode.controller;

import com.torderix.auth.session.AuthSdk;
import com.torderix.core.net.BwtVolleyError;
import com.torderix.qrcode.function.FunctionalInterfaces;

final class CallbackDispatchTask implements Runnable {
   private final FunctionalInterfaces.BiConsumer callback;
   private final BwtVolleyError result;

   @Override
   public final void run() {
      if (callback != null) {
         AuthSdk.handleServerErrorCode(result.errorCode);
         callback.accept(result.errorCode, result.errorMessage);
      }

   }

   CallbackDispatchTask(FunctionalInterfaces.BiConsumer callback, BwtVolleyError result) {
      this.callback = callback;
      this.result = result;
   }
}
