/*
 * Computes the SHA-1 fingerprint of an installed package's signing certificate as uppercase hex.
 * getSignatureHash loads the package's first signature, parses it as an X.509 certificate, hashes
 * its DER encoding and formats the 20 bytes as 40 hex characters. Failures along the way are
 * caught and give null, or an empty string if SHA-1 is unavailable.
 */
package com.torderix.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * SHA1签名工具类
 */
public final class SignatureHasher {
    /**
     * 获取签名
     */
    private static String toHexDigest(X509Certificate c) {
        try {
            byte[] fp = sha1(c.getEncoded());
            if (fp == null) {
                return "";
            }
            char[] hexDigits = "0123456789ABCDEF".toCharArray();
            StringBuilder ret = new StringBuilder(fp.length << 1);

            for (int i = 0; i < fp.length; ++i) {
                // High nibble, then low nibble, in uppercase, so byte 0x3C gives "3C".
                ret.append(hexDigits[(fp[i] & 240) >> 4]);
                ret.append(hexDigits[fp[i] & 15]);
            }

            return ret.toString();
        } catch (CertificateEncodingException e) {
            return null;
        }
    }

    private static byte[] sha1(byte[] data) {
        byte[] fp = null;

        try {
            MessageDigest e = MessageDigest.getInstance("SHA1");
            fp = e.digest(data);
        } catch (NoSuchAlgorithmException ignored) {
        }

        return fp;
    }

    /**
     * 获取签名SHA1hash
     */
    public static String getSignatureHash(Context context, String pkName) {
        try {
            X509Certificate cert = getSignerCertificate(context, pkName);
            // When the certificate cannot be loaded it is null, and the exception this causes in
            // toHexDigest is caught here, so the result is null.
            return toHexDigest(cert);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static X509Certificate getSignerCertificate(Context context, String pkName) {
        Signature signature;
        try {
            PackageManager pn = context.getPackageManager();
            // 64 is PackageManager.GET_SIGNATURES, which is needed for signatures to be filled.
            // Only the first signer is used, and an unknown package or an empty array ends in the
            // catch.
            PackageInfo packageInfo = pn.getPackageInfo(pkName, 64);
            signature = packageInfo.signatures[0];
            CertificateFactory cf01 = CertificateFactory.getInstance("X.509");
            return (X509Certificate) cf01.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
