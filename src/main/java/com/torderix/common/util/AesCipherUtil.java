/*
 * Encrypts strings to raw bytes and decrypts Base64 text back to strings with a symmetric cipher
 * whose algorithm and transformation come from SdkConstants. Both directions turn the string key
 * into a 16-byte key by the same rule, so output of encrypt, once Base64-encoded, can be read by
 * decryptFromBase64 with the same key. Cipher errors are printed and become a null result instead
 * of an exception.
 */
package com.torderix.common.util;

import android.util.Base64;

import com.torderix.sdk.core.SdkConstants;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加解密工具类
 */
public final class AesCipherUtil {

    /**
     * Decrypts raw cipher bytes with the derived key and builds the text from the plain bytes with
     * the platform default charset; returns null when a cipher exception is caught.
     */
    private static String decrypt(byte[] content, String key) {
        try {
            // Key bytes are copied into a fixed 16-byte array: a 6-byte key such as "secret" fills
            // positions 0 to 5 and leaves 6 to 15 zero, and any bytes past 16 are dropped. encrypt
            // uses the same rule, so both sides end up with the same key.
            byte[] arrB = new byte[16];

            for(int i = 0; i < 16; ++i) {
                byte temp = 0;
                if (i < key.getBytes().length) {
                    arrB[i] = key.getBytes()[i];
                } else {
                    arrB[i] = temp;
                }
            }

            SecretKeySpec skeySpec = new SecretKeySpec(arrB, SdkConstants.cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(SdkConstants.cipherTransformation);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, skeySpec);

            byte[] original = cipher.doFinal(content);
            return new String(original);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the raw cipher bytes, not Base64, so callers encode them as needed; a null key or
     * content is not caught here and throws.
     */
    public static byte[] encrypt(String content, String key) {
        try {
            byte[] arrB = new byte[16];

            for(int i = 0; i < 16; ++i) {
                byte temp = 0;
                if (i < key.getBytes().length) {
                    arrB[i] = key.getBytes()[i];
                } else {
                    arrB[i] = temp;
                }
            }

            SecretKeySpec skeySpec = new SecretKeySpec(arrB, SdkConstants.cipherAlgorithm);
            Cipher cipher = null;

            cipher = Cipher.getInstance(SdkConstants.cipherTransformation);
            byte[] byteContent = content.getBytes("utf-8");
            // Mode 1 is Cipher.ENCRYPT_MODE, and the content was encoded as UTF-8 just before.
            cipher.init(1, skeySpec);
            byte[] result = cipher.doFinal(byteContent);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * base64解码 AES解码
     *
     * @param str 加密字符串
     * @param key 加密密码
     * @return String 解密后内容
     */
    public static String decryptFromBase64(String str, String key) {
        String decodeResult = "";
        try {
            // Bad Base64, a null key and other runtime errors are caught and logged, leaving the
            // empty string; a cipher failure inside decrypt yields null instead, so callers may
            // see either.
            decodeResult = decrypt(Base64.decode(str, Base64.NO_WRAP), key);
        } catch (Exception e) {
            SignatureHelper.logConcurrent(String.format("decryptFromBase64 fail! [ content: %s ]", str));
            SignatureHelper.logConcurrent(e.getMessage());
        }
        return decodeResult;
    }
}
