/*
 * Builds the Qrcode4eData payload. A length-prefixed block holding a yyMMddHHmmss expiry timestamp
 * and the hex bytes of tag is signed, and the signature is appended with its own one-byte length.
 * A CRC over the platform data plus that signed block is stored as a four-digit field. A null
 * rule, a null expiry date, an empty certInfo (which is logged) or an empty signature gives null;
 * otherwise the result is encoded according to qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.common.util.CrcUtils;
import com.torderix.common.util.HexUtils;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.logger.LogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NjMetroQrBuilder extends QrcodeGenerator {
   @Override
   protected final String buildQrcodeData(String tag, String userId, CertRule certRule) {
      String result = null;
      if((certRule == null)) {
         result = null;
      }
      else {
         CertValidator validator = new CertValidator(certRule);
         String certInfo = certRule.certInfo;
         String signAlgorithms = certRule.signAlgorithms;
         String userSecret = certRule.userSecret;
         String qrcodeFormat = certRule.qrcodeFormat;
         Date expiryDate = validator.getExpiryDate();
         SignatureHelper.formatDate(expiryDate, "yyyyMMddHHmmss");
         if((expiryDate == null)) {
            result = null;
         }
         else {
            ValueChecks.isNotBlank(certRule.cityId);

            Qrcode4eData data = new Qrcode4eData();
            if(TextUtils.isEmpty(certInfo)) {
               LogFacade.errorWithContext("w", "QrCodeGenerator", "generateOfflineQrCodeNJMetro", "certInfo为空");
               result = null;
            }
            else {
               data.platformData = certInfo;
               data.expireTime = expiryDate;
               Date expireTime = data.expireTime;
               SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
               String timestamp = sdf.format(expireTime);
               // tag is hex-encoded from its bytes in the platform default charset, because
               // getBytes is called without a charset.
               String tagHex = (tag == null)? null : HexUtils.toHex(tag.getBytes());
               LogUtils.debug("parseAscii-->"+tag+" >> "+tagHex);
               // The length counts "00", the 12-digit timestamp, "0000" and tagHex, but not the
               // trailing "00" of the payload. For example, tag "AB" gives 2 + 12 + 4 + 4 = 22 hex
               // digits, so lenHex is "0B".
               int totalLength = "00".length() + timestamp.length() + "0000".length() + tagHex.length();
               String lenHex = Qrcode4eData.toPaddedHex(Integer.valueOf((totalLength / 2)), 1);
               LogUtils.debug("-->len: "+totalLength+" "+lenHex);
               data.payload = ((((lenHex + "00") + timestamp) + "0000") + tagHex) + "00";
               data.signature = this.generateSignedQrcode(signAlgorithms, userSecret, data.payload, CodeResultFunction.INSTANCE);         
               String payload = data.payload;
               // One-byte length of the signature in bytes; e.g. 128 hex digits give "40".
               data.signatureLength = Qrcode4eData.toPaddedHex(Integer.valueOf((data.signature.length() / 2)), 1);
               data.userSignature = payload + data.signatureLength + data.signature;
               // The CRC covers the platform data followed by payload, signature length and
               // signature, converted from hex to bytes.
               data.crcInput = data.platformData + data.userSignature;
               String crc = CrcUtils.checksum(HexUtils.hexToBytes(data.crcInput));
               // CRC固定4位，不足左侧补0
               if(TextUtils.isEmpty(crc)) {
                  crc = QrcodeGenerator.zeroPad(4);
               }
               else {
                  // A short CRC such as "1A" gets zeroPad(2) prepended, while a CRC of four or
                  // more digits is kept unchanged.
                  int length = crc.length();
                  if(4 > length) {
                     crc = new StringBuffer(QrcodeGenerator.zeroPad(4 - length)).append(crc).toString();
                  }
               }

               data.userBusiData = crc;
               LogUtils.debug("-->CRC data："+data.crcInput);
               LogUtils.debug("-->CRC："+data.userBusiData);
               if(TextUtils.isEmpty(data.signature)) {
                  result = null;
               }
               else {
                  result = data.encodeString(qrcodeFormat);
               }
            }
         }
      }

      return result;
   }  
}
