package com.mpaas.mas.adapter.api;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 明文和密文加解密实现接口，需要调用 MPLogger.setMPLogEncryptor 方法来设置该实现
 *
 */
@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public interface MPLogEncryptor {

    /**
     * 加密
     *
     * @param plaintext 明文
     * @return 密文
     */
    String encrypt(String plaintext);

    /**
     * 解密
     *
     * @param ciphertext 密文
     * @return 明文
     */
    String decrypt(String ciphertext);

}
