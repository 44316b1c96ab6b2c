/*
 * Builds a QrcodeCertData payload whose index comes from the QR generation count stored for the
 * given tag and userId. The object's buildCachedData string is signed with the rule's algorithm
 * and secret, with DataResultFunction as the final argument. A null rule, a null expiry date or an
 * empty signature returns null; otherwise the data is encoded according to qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.storage.BwtDataHelper;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.HexUtils;
import com.torderix.common.util.SignatureHelper;

import java.util.Date;

public final class SignedQrBuilder extends QrcodeGenerator {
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
         String qrCodeFormat = certRule.qrcodeFormat;
         Date expireDate = validator.getExpiryDate();
         SignatureHelper.formatDate(expireDate, "yyyyMMddHHmmss");
         if((expireDate == null)) {
            result = null;
         }
         else {
            QrcodeCertData data = new QrcodeCertData();
            // certInfo is decoded and re-encoded as hex through HexUtils before it is stored.
            data.certInfo = HexUtils.toHex(HexDecoder.decode(certInfo));
            data.createTime = expireDate;
            // formatIndex turns the count that BwtDataHelper returns for this tag and userId into
            // the index field.
            data.index = QrcodeCertData.formatIndex(BwtDataHelper.getQrCodeGenCount(tag, userId));
            data.userSignature = this.generateSignedQrcode(signAlgorithms, userSecret, data.buildCachedData(), DataResultFunction.INSTANCE);
            result = TextUtils.isEmpty(data.userSignature) ? null : data.encodeString(qrCodeFormat);
         }
      }

      return result;
   }
}
