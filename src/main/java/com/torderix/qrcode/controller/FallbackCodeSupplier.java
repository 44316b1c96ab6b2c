/*
 * Second-choice supplier of the code string for offline QR generation. getText calls
 * SdkProvider.isEnabled and returns null, so QrCodeController's blank check treats its result as
 * blank.
 */
package com.torderix.qrcode.controller;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.model.CertRule;

final class FallbackCodeSupplier implements FunctionalInterfaces.StringSupplier {
   private final CertRule certInfo;

   @Override
   public final String getText() {
      SdkProvider.isEnabled();
      return null;
   }

   FallbackCodeSupplier(CertRule certInfo) {
      this.certInfo = certInfo;
   }
}
