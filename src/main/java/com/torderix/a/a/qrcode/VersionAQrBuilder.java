/*
 * Builds the Qrcode4aData payload. An 8-digit qrcode number, the expiry time in epoch seconds and
 * two zero bytes form the user block, and a two-byte length is derived from it. The signing input
 * is version, length, a 64-byte slice located through a length byte inside certInfo, the last 128
 * hex digits of certInfo and then the user block. A null rule, a null expiry date or an empty
 * signature yields null; otherwise encodeString applies qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;

import java.util.Date;

public final class VersionAQrBuilder extends QrcodeGenerator {
   @Override
   protected final String buildQrcodeData(String tag, String userId, CertRule certRule) {
      String result;
      if((certRule == null)) {
         result = null;
      }
      else {
         CertValidator validator = new CertValidator(certRule);
         String criterionVersion = certRule.criterionVersion;
         String certinfo = certRule.certInfo;
         String signAlgorithms = certRule.signAlgorithms;
         String userSecret = certRule.userSecret;
         String qrcodeFormat = certRule.qrcodeFormat;
         Date expiryDate = validator.getExpiryDate();
         SignatureHelper.formatDate(expiryDate, "yyyyMMddHHmmss");
         if((expiryDate == null)) {
            result = null;
         }
         else {
            Qrcode4aData data = new Qrcode4aData();
            data.version = criterionVersion;
            data.platformData = certinfo;
            data.nonce = generateQrcodeNo(8);
            data.expireTime = expiryDate;
            data.userBusiDataForSign = new StringBuffer().append(data.nonce).append(Qrcode4aData.toHex8(Long.valueOf(data.expireTime.getTime() / 1000))).append(Qrcode4aData.toPaddedHex(Integer.valueOf(0), 1)).append(Qrcode4aData.toPaddedHex(Integer.valueOf(0), 1)).toString();
            // The 16 covers the nonce and the eight-digit time, and the 4 covers the two zero
            // bytes. For example, 200 hex digits of platform data give (200 + 16 + 4 + 128) / 2 =
            // 174, which becomes "00AE".
            String lengthHex = Qrcode4aData.toPaddedHex(Integer.valueOf(((data.platformData.length() + 16 + 4 + 128) / 2)), 2);
            LogUtils.debug("-->getQrcodeLength " + lengthHex);
            data.length = lengthHex;
            LogUtils.debug("-->certinfo " + certinfo);
            StringBuffer sb = new StringBuffer().append(data.version).append(data.length);
            // 读取证书中偏移9处的长度字节
            String substring = certinfo.substring(18, 20);
            // The pair is parsed as hex, so a non-hex pair throws NumberFormatException.
            int lengthByte = Integer.parseInt(substring, 16);
            // The slice starts after the length byte, L further bytes and 8 more bytes, and runs
            // for 128 hex digits; L = 0x10 gives substring(68, 196). A certInfo too short for
            // either slice throws StringIndexOutOfBoundsException.
            sb.append(certinfo.substring(lengthByte * 2 + 20 + 16, lengthByte * 2 + 20 + 16 + 128)).append(certinfo.substring(certinfo.length() - 128, certinfo.length()));
            LogUtils.debug("-->len1 " + substring + " " + lengthByte);
            LogUtils.debug("-->12 " + certinfo.substring((lengthByte * 2 + 20 + 16), (lengthByte * 2 + 20 + 16 + 128)));
            LogUtils.debug("-->20 " + certinfo.substring(certinfo.length() - 128, certinfo.length()));
            data.userSignature = this.generateSignedQrcode(signAlgorithms, userSecret, sb.append(data.userBusiDataForSign).toString(), BytesResultFunction.INSTANCE);
            if(TextUtils.isEmpty(data.userSignature)) {
               result = null;
            }
            else {
               result = data.encodeString(qrcodeFormat);
            }
         }
      }

      return result;
   }
}
