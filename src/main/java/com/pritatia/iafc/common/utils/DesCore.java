package com.pritatia.iafc.common.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 分组运算：对 8 字节数据块原地加密或解密（ECB，无填充）
 */
final class DesCore {

    /** mode 0 加密，1 解密；key 为 8 字节 */
    static void desCrypt(byte[] block, byte[] key, byte mode) {
        run("DES", block, key, mode == 0x00 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
    }

    /** 双倍长密钥（16 字节，K1K2K1）3DES 加密 */
    static void tripleDesEncrypt(byte[] block, byte[] key) {
        byte[] key24 = new byte[24];
        System.arraycopy(key, 0, key24, 0, 16);
        System.arraycopy(key, 0, key24, 16, 8);
        run("DESede", block, key24, Cipher.ENCRYPT_MODE);
    }

    private static void run(String algorithm, byte[] block, byte[] key, int mode) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, algorithm));
            byte[] out = cipher.doFinal(block, 0, 8);
            System.arraycopy(out, 0, block, 0, 8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
