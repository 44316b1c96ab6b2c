/*
 * Fills the same QrcodeCertData fields as SignedQrBuilder, with index taken from BwtDataHelper's
 * count for tag and userId. It signs buildCachedData only when signAlgorithms is exactly "SM2",
 * passing Sm2ResultFunction as the final argument. Any other algorithm, a null rule, a null expiry
 * date or an empty signature gives null.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.storage.BwtDataHelper;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.HexUtils;

import java.util.Date;

public final class Sm2QrBuilder extends QrcodeGenerator {
   @Override
   protected final String buildQrcodeData(String tag, String userId, CertRule certRule) {
      String result = null;
      if(certRule == null) {
         result = null;
      }
      else {
         CertValidator validator = new CertValidator(certRule);
         String certInfo = certRule.certInfo;
         String signAlgorithms = certRule.signAlgorithms;
         String qrCodeFormat = certRule.qrcodeFormat;
         Date expireDate = validator.getExpiryDate();
         if(expireDate == null) {
            result = null;
         }
         else {
            QrcodeCertData data = new QrcodeCertData();
            data.certInfo = HexUtils.toHex(HexDecoder.decode(certInfo));
            data.createTime = expireDate;
            data.index = QrcodeCertData.formatIndex(BwtDataHelper.getQrCodeGenCount(tag, userId));
            String signData = data.buildCachedData();
            // The comparison is case-sensitive, so "sm2" or a null algorithm skips signing and
            // leaves result null.
            if("SM2".equals(signAlgorithms)) {
               data.userSignature = this.generateSignedQrcode(signAlgorithms, certRule.userSecret, signData, Sm2ResultFunction.INSTANCE);
               if(TextUtils.isEmpty(data.userSignature)) {
                  result = null;
               }
               else {
                  result = data.encodeString(qrCodeFormat);
               }
            }
         }
      }

      return result;
   }
}
