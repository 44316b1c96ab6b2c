/*
 * Holds one offline QR message and lays it out as one hex string. The fixed order is version "01",
 * type "12", cert index, cert number, the signed data, a constant "15" and the user signature.
 * buildSignedData is the part the signature covers, and it is rebuilt on every getLabel call, so
 * its fields must not change between signing and encoding. encodeString returns that hex unchanged
 * for format "03" and as unwrapped Base64 of its bytes otherwise. The platform, app, org and batch
 * fields appear only in toString.
 */
package com.torderix.a.a.qrcode;

import android.util.Base64;

import com.torderix.common.util.HexUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;

import java.util.Date;

/**
 * 线下二维码消息
 */
final class OfflineQrcodeInfo extends QrCodeEncoder {

    /**
     * 二维码版本号
     */
    String qrcodeVersion = "01";

    /**
     * 二维码生成方式，12：本地生成
     */
    String qrcodeType = "12";

    /**
     * 证书索引
     */
    String certIndex;

    /**
     * 用户编号（用户证书）
     */
    String certNo;

    /**
     * APP_ID
     */
    String appId;

    /**
     * ORG_ID
     */
    String orgId;

    /**
     * 二维码有效期
     */
    Integer validTime;

    /**
     * 业务范围
     */
    String serviceScope;

    /**
     * 当前批次编号
     */
    String batchId;

    /**
     * 平台公钥证书版本
     */
    String platformPublicKeyFormat;

    /**
     * 平台公钥
     */
    String platformPublicKey;


    /**
     * 平台公钥过期时间
     */
    Date platformExpireTime;


    /**
     * 平台签名
     */
    String platformSignature;


    /**
     * 二维码唯一编号 (本地生成)
     */
    String qrcodeNo;

    /**
     * 二维码生成时间 (本地生成)
     */
    Date qrcodeCreateTime;


    /**
     * 用户ID (本地生成)
     */
    String userId;

    /**
     * 用户专属信息 (本地生成)
     */
    String userData;

    /**
     * 用户签名 (本地生成)
     * 取签名数据 二维码编号 + 二维码生成时间 + 用户ID + 用户专属信息长度 + 用户专属信息
     */
    String userSignature;


    /**
     * Holds the last string built by buildSignedData and is overwritten on every call, including
     * the one made inside getLabel.
     */
    String signedData;

    /**
     * 构造线下码的时候 需要对数据进行签名
     *
     * @return 签名数据 二维码编号 + 二维码生成时间 + 用户Id + 用户专属信息长度 + 用户专属信息
     * 所有数据都以十六进制字符串表示
     */
    public final String buildSignedData() {
        // The creation time goes through toEpochOffsetSeconds and toHex8. The length field is the
        // decoded byte count of userData; for example, 48 hex digits give 24. userData must
        // therefore be valid hex.
        signedData = new StringBuffer()
                .append(qrcodeNo)
                .append(toHex8(SignatureHelper.toEpochOffsetSeconds(qrcodeCreateTime)))
                .append(userId)
                .append(toPaddedHex(HexUtils.hexToBytes(userData).length, 1))
                .append(userData)
                .toString();
        return signedData;
    }

    @Override
    public String getLabel() {
        return new StringBuffer().append(qrcodeVersion)
                .append(qrcodeType)
                .append(certIndex)
                .append(certNo)
                .append(buildSignedData())
                .append("15")
                .append(userSignature).toString();
    }

    @Override
    public String encodeString(String qrcodeVersion) {
        String result = getLabel();

        // This compares the parameter, which shadows the qrcodeVersion field. The field is what
        // getLabel writes, while the parameter only picks the output form.
        if (!ValueChecks.isStringEqual("03", qrcodeVersion)) {
            // The whole label is decoded as hex here, so every appended piece, userId included,
            // needs to be hex digits on this path.
            result = Base64.encodeToString(HexUtils.hexToBytes(result), Base64.NO_WRAP);
        }

        return result;
    }

    @Override
    public String toString() {
        return "OfflineQrcodeInfo{" +
                "qrcodeVersion='" + qrcodeVersion + '\'' +
                ", qrcdoeGenerateType='" + qrcodeType + '\'' +
                ", certIndex='" + certIndex + '\'' +
                ", appId='" + appId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", validTime=" + validTime +
                ", serviceScope='" + serviceScope + '\'' +
                ", batchId='" + batchId + '\'' +
                ", platformPublicKeyFormat='" + platformPublicKeyFormat + '\'' +
                ", platformPublicKey='" + platformPublicKey + '\'' +
                ", platformExpireTime=" + platformExpireTime +
                ", platformSignature='" + platformSignature + '\'' +
                ", qrcodeNo='" + qrcodeNo + '\'' +
                ", qrcodeCreateTime=" + qrcodeCreateTime +
                ", userId='" + userId + '\'' +
                ", userData='" + userData + '\'' +
                ", userSignature='" + userSignature + '\'' +
                '}';
    }
}
