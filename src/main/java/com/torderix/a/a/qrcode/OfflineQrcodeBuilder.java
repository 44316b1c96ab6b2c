/*
 * Builds the locally generated offline QR payload. Certificate fields, the validator's date, a
 * fresh 16-length QR number and the account id fill an OfflineQrcodeInfo. Its signed-data string
 * is then signed with the certificate's algorithm and userSecret. A null certificate, a null date
 * or an empty signature yields null; otherwise the info is encoded in the certificate's
 * qrcodeFormat.
 */
package com.torderix.a.a.qrcode;

import android.text.TextUtils;

import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.CertValidator;
import com.torderix.common.util.SignatureHelper;

import java.util.Date;

public final class OfflineQrcodeBuilder extends QrcodeGenerator {

    @Override
    protected final String buildQrcodeData(String accountId, String osNo, CertRule certificate) {
        if (certificate == null) {
            return null;
        }
        CertValidator certValidator = new CertValidator(certificate);
        String certIndex = certificate.certNo;
        String certInfo = certificate.certInfo;
        String userData = certificate.customData;
        String signatureAlg = certificate.signAlgorithms;
        String userSecret = certificate.userSecret;//私钥
        String qrcodeVersion = certificate.qrcodeFormat;
        Date createTime = certValidator.getExpiryDate();
        SignatureHelper.formatDate(createTime, "yyyyMMddHHmmss");
        if (createTime == null) {
            return null;
        }
        final OfflineQrcodeInfo qrcodeInfo = new OfflineQrcodeInfo();
        qrcodeInfo.certIndex = certIndex;
        qrcodeInfo.certNo = certInfo;
        qrcodeInfo.qrcodeNo = generateQrcodeNo(16);
        qrcodeInfo.qrcodeCreateTime = createTime;
        qrcodeInfo.userId = accountId;
        // Empty userData falls back to 48 zero hex digits (24 bytes), which keeps the length field
        // and the signed data well formed.
        qrcodeInfo.userData = TextUtils.isEmpty(userData) ? ("00" + "00" + "0000000000000000" + "0000000000000000" + "0000" + "00000000") : userData;
        // The signature must be set before encoding, because getLabel appends userSignature after
        // the signed data.
        qrcodeInfo.userSignature = generateSignedQrcode(signatureAlg, userSecret, qrcodeInfo.buildSignedData(), ResultExtractor.EXTRACTOR);
        return TextUtils.isEmpty(qrcodeInfo.userSignature) ? null : qrcodeInfo.encodeString(qrcodeVersion);
    }
}
