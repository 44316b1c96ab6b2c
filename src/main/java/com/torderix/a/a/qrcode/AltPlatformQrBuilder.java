/*
 * Builds a signed QR payload from a CertRule. The validator's expiry date becomes the creation
 * time, and a two-byte length field is derived from the business data. Version, length, business
 * data and the creation time as eight hex digits of epoch seconds are joined into the string that
 * generateSignedQrcode signs. A null rule, a null expiry date or an empty signature yields null;
 * otherwise the Qrcode81AltData is encoded as hex or Base64 according to qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;

import java.util.Date;

public final class AltPlatformQrBuilder extends QrcodeGenerator {
   @Override
   protected final String buildQrcodeData(String tag, String userId, CertRule certRule) {
      String result;
      if((certRule == null)) {
         result = null;
      }
      else {
         CertValidator validator = new CertValidator(certRule);
         String criterionVersion = certRule.criterionVersion;
         String bizData = certRule.certInfo;
         String signAlgorithms = certRule.signAlgorithms;
         String userSecret = certRule.userSecret;
         String qrCodeFormat = certRule.qrcodeFormat;
         Date expireDate = validator.getExpiryDate();
         SignatureHelper.formatDate(expireDate, "yyyyMMddHHmmss");
         if((expireDate == null)) {
            result = null;
         }
         else {
            Qrcode81AltData data = new Qrcode81AltData();
            data.version = criterionVersion;
            data.bizData = bizData;
            data.createTime = expireDate;
            // The hex length of bizData plus 8 and 130 is halved into a byte count and padded to
            // two bytes; e.g. 100 hex characters give (100 + 138) / 2 = 119, which becomes "0077".
            String length = Qrcode81AltData.toPaddedHex(Integer.valueOf(((data.bizData.length() + 8 + 130) / 2)), 2);
            LogUtils.debug("-->length " + length);
            data.length = length;
            data.signature = new StringBuffer().append(data.version).append(data.length).append(data.bizData).append(Qrcode81AltData.toHex8(Long.valueOf(Qrcode81AltData.toEpochSeconds(data.createTime)))).toString();
            LogUtils.debug("-->qrcodeVersion " + data.version);
            LogUtils.debug("-->qrcodeLength " + data.length);
            LogUtils.debug("-->platformData " + data.bizData);
            LogUtils.debug("-->qrcodeCreateTime " + Qrcode81AltData.toHex8(Long.valueOf(SignatureHelper.toEpochOffsetSeconds(data.createTime))));
            LogUtils.debug("-->userBusiDataForSign " + data.signature);
            // The joined string stored in data.signature is the signing input, and the shared
            // SignResultFunction instance is passed as the final argument.
            data.userSignature = this.generateSignedQrcode(signAlgorithms, userSecret, data.signature, SignResultFunction.INSTANCE);
            result = TextUtils.isEmpty(data.userSignature) ? null : data.encodeString(qrCodeFormat);
         }
      }

      return result;
   }   
}
