/*
 * Encrypts and decrypts strings with AES, Base64-encoding the ciphertext so it can be carried as
 * text. The raw key is built lazily on first use by reversing keySeed and Base64-decoding the
 * result, and is then cached in key. Each direction caches one Cipher. The synchronized byte-array
 * methods create that Cipher on the first call and drop it after any failure, so the next call
 * rebuilds it. The hex helpers are separate from the cipher path.
 */
package com.alipay.mobile.tianyanadapter.logging.utils;

import android.util.Log;

import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.framework.MpaasClassInfo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class ColorUtil {

    public static String keyword = "amF2YS5zZWN1cml0eS5TZWN1cmVSYW5kb20=";

    // Cipher - 加解密对象
    private static Cipher encryptCipher = null;
    private static Cipher decryptCipher = null;
    private static byte[] key = null;

    /**
     * Any failure, including a null value, is swallowed and yields null.
     */
    public static String encrypt(String value) {
        String ret = null;
        try {
            if (key == null) {
                key = decodeKey(buildKeySeed());
            }
            ret = Base64.encode(encrypt(key, value.getBytes()));

        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * When the byte-array decrypt fails it returns null, and new String then throws. That throw is
     * caught here, so the result is null.
     */
    public static String decrypt(String value) {
        String ret = null;
        try {
            if (key == null) {
                key = decodeKey(buildKeySeed());
            }
            byte[] dec = Base64.decode(value);
            byte[] finV = decrypt(key, dec);
            ret = new String(finV);
        } catch (Throwable e) {}
        return ret;
    }

    /**
     * encrypt value via rawKey
     * @param rawKey
     * @param input
     * @return encrypted value
     */
    public static synchronized byte[] encrypt(byte[] rawKey, byte[] input) {
        byte[] encrypted = null;
        try {
            // rawKey is used only when the cipher is first built. Later calls reuse the cached
            // cipher and ignore the key argument until a failure clears it.
            if (null == ColorUtil.encryptCipher) {
                SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
                ColorUtil.encryptCipher = Cipher.getInstance("AES");
                ColorUtil.encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            }
            encrypted = ColorUtil.encryptCipher.doFinal(input);
        } catch (Throwable th) {
            ColorUtil.encryptCipher = null;
            Log.w("ColorUtil", th);
        }
        return encrypted;
    }


    public static synchronized byte[] decrypt(byte[] raw, byte[] encrypted) {
        byte[] decrypted = null;
        try {
            if (null == ColorUtil.decryptCipher) {
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                ColorUtil.decryptCipher = Cipher.getInstance("AES");
                ColorUtil.decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
            }
            decrypted = ColorUtil.decryptCipher.doFinal(encrypted);
        } catch (Throwable th) {
            ColorUtil.decryptCipher = null;
            Log.w("ColorUtil", th);
        }
        return decrypted;
    }

    private static byte[] decodeKey(String seed) {
        return Base64.decode(seed);
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // Odd-length input drops its last character: "abc" yields one byte from "ab", which is 171
        // and is stored as -85. Non-hex text throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    // the key seed is stored reversed
    private static String buildKeySeed() {
        StringBuilder sb = new StringBuilder();
        String id = keySeed;
        for (int i = id.length() - 1; i >= 0; i--) {
            sb.append(id.charAt(i));
        }
        return sb.toString();
    }

    private static String base64Padding = "==";
    /**
     * base64Padding must be declared above this field, because static fields initialize in order,
     * and a still-null value would be concatenated as the text "null".
     */
    private static String keySeed = base64Padding + "wxniunTHikcXSXTzGfyrCJ";
}
