package com.torderix.a.a.qrcode;

import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.QrCodeInfo;

/**
 * 用于签名
 */
public interface Signer {

    /**
     * 签名
     *
     * @param accountId   用户账户id
     * @param osNo        设备标识符
     * @param certificate 证书(包含对应的签名数据) 签名id 以及 签名算法，签名私钥
     * @return 二维码信息
     */
    QrCodeInfo sign(String accountId, String osNo, CertRule certificate);

}
