/*
 * Builds the QrcodeCityData payload from a city code, the platform data and a signed block. The
 * block holds a 16-digit qrcode number, the creation time, a padding field with its own length
 * byte and a trailing 64, and the payload carries an overall two-byte length. A null rule, a null
 * expiry date or an empty signature yields null; otherwise the data is encoded in the rule's
 * format.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;

import java.util.Date;

public final class ShortQrBuilder extends QrcodeGenerator {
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
         String qrcode_format = certRule.qrcodeFormat;
         Date expiration_date = validator.getExpiryDate();
         SignatureHelper.formatDate(expiration_date, "yyyyMMddHHmmss");
         if((expiration_date == null)) {
            result = null;
         }
         else {
            QrcodeCityData data = new QrcodeCityData();
            String cityCode = "0000";
            // A blank cityId falls back to "0000". Either way "00" is appended, so "3201" becomes
            // "320100".
            if(ValueChecks.isNotBlank(certRule.cityId)) {
               cityCode = certRule.cityId;
            }

            data.platformData = certInfo;
            data.cityCode = cityCode + "00";
            data.nonce = generateQrcodeNo(16);
            data.createTime = expiration_date;
            data.padding = new StringBuilder().append("00").append("0000000000000000").toString();
            // Padding is "00" plus sixteen zeros, which is 18 hex digits, so its length byte is
            // "09"; the closing toPaddedHex(64, 1) adds "40".
            data.userBusiDataForSign = new StringBuffer().append(data.nonce).append(QrcodeCityData.toHex8(Long.valueOf(SignatureHelper.toEpochOffsetSeconds(data.createTime)))).append(QrcodeCityData.toPaddedHex(Integer.valueOf((data.padding.length() / 2)), 1)).append(data.padding).append(QrcodeCityData.toPaddedHex(Integer.valueOf(64), 1)).toString();
            String signData = data.userBusiDataForSign;
            // The total length adds the hex lengths of version, city code, platform data and the
            // signed block plus 128, then halves the sum into two bytes.
            String length = QrcodeCityData.toPaddedHex(Integer.valueOf(((data.version.length() + data.cityCode.length() + data.platformData.length() + data.userBusiDataForSign.length() + 128) / 2)), 2);
            LogUtils.debug("-->length " + length);
            data.length = length;
            data.userSignature = this.generateSignedQrcode(signAlgorithms, userSecret, signData, null);
            result = TextUtils.isEmpty(data.userSignature) ? null : data.encodeString(qrcode_format);
         }
      }

      return result;
   }
}
