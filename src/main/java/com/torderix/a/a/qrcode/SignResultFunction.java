/*
 * Returns the sm2UserId of a UserCredential; AltPlatformQrBuilder passes the shared INSTANCE as
 * the last argument of generateSignedQrcode.
 */
package com.torderix.a.a.qrcode;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.UserCredential;

final class SignResultFunction implements FunctionalInterfaces.Function {
   static final FunctionalInterfaces.Function INSTANCE = new SignResultFunction();

   @Override
   public final Object apply(Object result) {
      return ((UserCredential)result).sm2UserId;
   }

   private SignResultFunction() {
   }
}
