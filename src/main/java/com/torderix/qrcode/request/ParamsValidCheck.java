/*
 * Reports whether its QrcodeRequest holds credentials, reading the owner's params field on every
 * call so that later assignments are seen.
 */
package com.torderix.qrcode.request;

import com.torderix.qrcode.function.FunctionalInterfaces;

final class ParamsValidCheck implements FunctionalInterfaces.BooleanSupplier {
   private final QrcodeRequest owner;

   @Override
   public final boolean getAsBoolean() {
      return !(this.owner.params == null);
   }

   ParamsValidCheck(QrcodeRequest owner) {
      this.owner = owner;
   }
}
