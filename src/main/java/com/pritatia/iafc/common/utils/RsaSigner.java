/*
 * Signs bytes with an RSA private key and returns the signature as a single-line Base64 string;
 * the two methods differ only in digest, SHA-1 or SHA-256. The key must be a Base64 string holding
 * a PKCS#8-encoded RSA private key. Any failure in decoding, key parsing or signing is printed,
 * and the method returns null.
 */
package com.pritatia.iafc.common.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner {

    public static String signSha1(byte[] data, String privateKey) {
        String encodedSig = null;
        try {
            java.security.spec.PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(data);
            byte[] signed = signature.sign();
            // NO_WRAP keeps the encoded signature free of line breaks, so it can be placed in a
            // request field as it is.
            encodedSig = new String(Base64.encode(signed, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedSig;
    }

    /**
     * Same steps as signSha1 with only the algorithm name changed, so the key format and output
     * format are identical.
     */
    public static String signSha256(byte[] data, String privateKey) {
        String encodedSig = null;
        try {
            java.security.spec.PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(data);
            byte[] signed = signature.sign();
            encodedSig = new String(Base64.encode(signed, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedSig;
    }
}
