// Stand-in for the ride SDK's RSA helper (X.509/PKCS#8 keys in Base64) and its log line.
package com.torderix.sdk.core.util;

import android.util.Base64;

import com.torderix.common.util.SignatureHelper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** RSA/ECB/PKCS1 encryption of the UTF-8 text with a public key; Base64, or null on a bad key. */
    public static String encrypt(String text, String publicKey) {
        if (text == null || publicKey == null || publicKey.isEmpty()) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            SignatureHelper.logConcurrent("rsa encrypt fail: " + e.getMessage());
            return null;
        }
    }

    /** SHA256withRSA signature of data with a private key; null on a bad key. */
    public static byte[] sign(byte[] data, String privateKey) {
        if (data == null || privateKey == null || privateKey.isEmpty()) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            SignatureHelper.logConcurrent("rsa sign fail: " + e.getMessage());
            return null;
        }
    }

    public static void i(String message) {
        SignatureHelper.logConcurrent(message);
    }
}
