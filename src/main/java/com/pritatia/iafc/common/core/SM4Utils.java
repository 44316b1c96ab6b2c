/*
 * Decrypts hex text with SM4 through the Bouncy Castle provider, which is registered when the
 * class loads if it is not already present.
 */
package com.pritatia.iafc.common.core;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 国密SM4解密：ECB模式，PKCS7填充；密钥取密钥文本的前16个字节，密文为十六进制文本
 */
public final class SM4Utils {

    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static String decryptEcb(String key, String cipherText, String charset) throws Exception {
        // The key's UTF-8 bytes are cut or zero-padded to exactly 16, so anything past the 16th
        // byte has no effect.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", BouncyCastleProvider.PROVIDER_NAME);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "SM4"));
        return new String(cipher.doFinal(hexToBytes(cipherText)), charset);
    }

    private static byte[] hexToBytes(String hex) {
        // Reads two hex digits per byte; an odd trailing digit is dropped, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
