/*
 * Converts text to Base64 AES ciphertext and back with ECB mode and PKCS7 padding. The key is
 * taken directly from the UTF-8 bytes of a string, so text encrypted under one key string decrypts
 * only with that same string.
 */
package com.pritatia.iafc.common.utils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class AesUtils {
    static {
        // Registers the Bouncy Castle provider once, when the class loads, so that the
        // "AES/ECB/PKCS7Padding" transformation requested below can be resolved.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 加密
     */
    public static String encrypt(String str, String key) {
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            // The key bytes are used as they are, so the key string must encode to 16, 24 or 32
            // UTF-8 bytes; any other length makes init throw, and the catch below handles it.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            encrypted = cipher.doFinal(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64Codec.encode(encrypted);
    }

    /**
     * 解密
     */
    public static String decrypt(String returnString, String cKey) {
        // Returns an empty string when Base64 decoding, key setup or the padding check fails, so
        // callers cannot tell a failure from an empty plaintext.
        String decrypted = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            SecretKeySpec keyspec = new SecretKeySpec(cKey.getBytes("UTF-8"), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            byte[] decodedBytes = Base64Codec.decode(returnString);
            decrypted = new String(cipher.doFinal(decodedBytes), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
}
