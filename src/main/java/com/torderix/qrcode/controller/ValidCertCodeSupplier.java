/*
 * First-choice supplier of the code string for offline QR generation. getText wraps certInfo in a
 * CertValidator and returns an empty string when hasCert is false, which makes QrCodeController
 * fall back. Otherwise it returns the decrypted criterionScript.
 */
package com.torderix.qrcode.controller;

import com.torderix.common.util.SignatureHelper;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.sdk.model.CertRule;

final class ValidCertCodeSupplier implements FunctionalInterfaces.StringSupplier {
   private final CertRule certInfo;

   @Override
   public final String getText() {
      CertValidator validator = new CertValidator(certInfo);
      return !validator.hasCert.getAsBoolean() ? "" : SignatureHelper.decryptAppKey(validator.certRule.criterionScript);
   }

   ValidCertCodeSupplier(CertRule certInfo) {
      this.certInfo = certInfo;
   }
}
