/*
 * AES helpers that encrypt a string to raw ciphertext, decrypt ciphertext back to a string, and
 * generate a random 128-bit key. Strings are converted with UTF-8 on both sides, so
 * getAESDecode(key, getAESEncode(key, s)) returns s when the same key bytes are used. Each call
 * builds a fresh Cipher, so no state is shared between calls.
 */
package com.alipay.fc.csplatform.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptoUtil {

    public static int SECRET_KEY_LENGTH = 128;

    /**
     * AES解密
     *
     * @param keyByte
     * @param encryptedText
     * @return
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */

    public static String getAESDecode(byte[] keyByte, byte[] encryptedText)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The key must be a length AES accepts (16, 24 or 32 bytes), otherwise init throws
        // InvalidKeyException.
        SecretKey sKey = new SecretKeySpec(keyByte, "AES");
        // Uses the provider's default transformation for AES. The encrypt side resolves the same
        // name, which lets the two methods round-trip.
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, sKey);
        // A wrong key or altered ciphertext normally surfaces here as BadPaddingException.
        byte[] plain = c.doFinal(encryptedText);
        return new String(plain, "UTF-8");
    }

    /**
     * AES加密
     *
     * @param keyByte
     * @param plainText
     * @return
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */

    public static byte[] getAESEncode(byte[] keyByte, String plainText)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        SecretKey sKey = new SecretKeySpec(keyByte, "AES");
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, sKey);
        byte[] encryptedText = c.doFinal(plainText.getBytes("UTF-8"));
        return encryptedText;
    }

    /**
     * 生成128位AES密钥
     *
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static byte[] getAutoCreateAESKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte raw key, which getAESEncode and getAESDecode accept directly.
        kgen.init(128);
        SecretKey skey = kgen.generateKey(); // 产生密钥
        byte[] raw = skey.getEncoded(); // 获取密钥
        return raw;

    }
}
