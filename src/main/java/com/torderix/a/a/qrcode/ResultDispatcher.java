/*
 * Routes a QrCodeInfo result: a null value goes to errorCallback with two empty strings, and
 * anything else goes to successCallback.
 */
package com.torderix.a.a.qrcode;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.QrCodeInfo;

final class ResultDispatcher implements FunctionalInterfaces.Consumer {
   private final FunctionalInterfaces.BiConsumer errorCallback;
   private final FunctionalInterfaces.Consumer   successCallback;

   @Override
   public final void accept(Object value) {
      // The cast throws ClassCastException for a non-null value that is not a QrCodeInfo, before
      // either callback runs.
      QrCodeInfo info = (QrCodeInfo)value;
      boolean missing = false;
      if(info == null) {
         missing = true;
      }

      if(missing) {
         errorCallback.accept("", "");
         return;
      }

      successCallback.accept(info);
   }

   ResultDispatcher(FunctionalInterfaces.BiConsumer errorCallback, FunctionalInterfaces.Consumer successCallback) {
      super();
      this.errorCallback = errorCallback;
      this.successCallback = successCallback;
   }
}
