/*
 * Builds the signed payload for the Qrcode01Data layout from a CertRule. It checks in turn for a
 * null rule, a null expiry date, an empty criterionVersion and an empty certInfo, logging the last
 * two, and returns null at the first failure. It then fills the data object and derives the expiry
 * time from the certificate's time window. It parses userSecret as a QrcodeRequest for an optional
 * voucher and joins the fields that generateSignedQrcode signs. A non-empty signature is then
 * passed through encodeString with qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.qrcode.request.QrcodeRequest;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.HexUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.logger.LogFacade;

import java.util.Date;

public final class FzQrBuilder extends QrcodeGenerator {
   @Override
   protected final String buildQrcodeData(String tag, String userId, CertRule certRule) {
      String result;
      if((certRule == null)) {
         result = null;
      }
      else {
         CertValidator validator = new CertValidator(certRule);
         String certInfo = certRule.certInfo;
         String signAlgorithms = certRule.signAlgorithms;
         String userSecret = certRule.userSecret;
         String serviceScope = certRule.serviceScope;
         String qrcodeFormat = certRule.qrcodeFormat;
         String criterionVersion = certRule.criterionVersion;
         int pyamentLimit = certRule.paymentLimit;
         Date expiryDate = validator.getExpiryDate();
         SignatureHelper.formatDate(expiryDate, "yyyyMMddHHmmss");
         if((expiryDate == null)) {
            result = null;
         }
         else {
            Qrcode01Data data = new Qrcode01Data();
            if(TextUtils.isEmpty(criterionVersion)) {
               LogFacade.errorWithContext("w", "QrCodeGenerator","generateOfflineQrCodeFZ","criterionVersion为空");
               result = null;
            }
            else {
               data.version = criterionVersion;
               if(TextUtils.isEmpty(certInfo)) {
                  LogFacade.errorWithContext("w", "QrCodeGenerator", "generateOfflineQrCodeFZ", "certInfo为空");
                  result = null;
               }
               else {
                  // Only a serviceScope of "0100" sets userDataVersion to "0002"; any other scope
                  // keeps the value Qrcode01Data already holds.
                  if(ValueChecks.isStringEqual("0100", serviceScope)) {
                     data.userDataVersion = "0002";
                  }

                  data.platformData = certInfo;
                  data.qrcodeNo = generateQrcodeNo(32);
                  data.priceLimit = pyamentLimit;
                  data.createTime = expiryDate;
                  // Without a certificate the expiry time stays null. With one, it is the creation
                  // time plus backwardTimeOffset, expiresIn and forwardTimeOffset in seconds; e.g.
                  // 60 + 300 + 60 = 420 s is added as 420000 ms.
                  if(!validator.hasCert.getAsBoolean()) {
                     data.expireTime = null;
                  }
                  else {
                     long mss = expiryDate.getTime();
                     long maxOfValidLength = 0;
                     if(validator.hasCert.getAsBoolean()) {
                        long validLength = validator.certRule.expiresIn + validator.certRule.forwardTimeOffset;
                        maxOfValidLength = validator.certRule.backwardTimeOffset + validLength;
                     }

                     data.expireTime = new Date(maxOfValidLength * 1000 + mss);
                  }

                  // userSecret is also parsed as request parameters, and an invalid parse ends
                  // generation with null before any signing.
                  QrcodeRequest request = QrcodeRequest.parse(userSecret);
                  if(!request.isValid()) {
                     result = null;
                  }
                  else {
                     // Only the first voucher number is used; a null or empty list leaves userData
                     // as it was.
                     String voucherHexStr = request.params.voucherNoList == null || request.params.voucherNoList.length == 0 ? null : request.params.voucherNoList[0];
                     if(ValueChecks.isNotBlank(voucherHexStr)) {
                        // The voucher string is decoded and re-encoded as hex through HexUtils
                        // before it is stored in userData.
                        data.userData = HexUtils.toHex(HexDecoder.decode(voucherHexStr));
                     }

                     // The signing input is built from the last 128 hex digits of certInfo, then
                     // qrcodeNo, then the creation and expiry times as eight hex digits each. It
                     // continues with userData, the payment limit as two bytes (100 gives "0064"),
                     // userDataVersion and reserved. A certInfo shorter than 128 characters makes
                     // substring throw StringIndexOutOfBoundsException.
                     String signData = new StringBuffer().append(certInfo.substring(certInfo.length() - 128, certInfo.length())).append(data.qrcodeNo).append(Qrcode01Data.toHex8(Long.valueOf(SignatureHelper.toEpochOffsetSeconds(data.createTime)))).append(Qrcode01Data.toHex8(Long.valueOf(SignatureHelper.toEpochOffsetSeconds(data.expireTime)))).append(data.userData).append(Qrcode01Data.toPaddedHex(Integer.valueOf(data.priceLimit), 2)).append(data.userDataVersion).append(data.reserved).toString();
                     data.signedData = signData;
                     data.userSignature = this.generateSignedQrcode(signAlgorithms, userSecret, signData, null);
                     if(TextUtils.isEmpty(data.userSignature)) {
                        result = null;
                     }
                     else {
                        result = data.encodeString(qrcodeFormat);
                     }
                  }
               }
            }
         }
      }

      return result;
   }
}
