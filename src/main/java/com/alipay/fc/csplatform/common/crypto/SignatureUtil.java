/*
 * Signs and verifies byte arrays with java.security.Signature, defaulting to SHA1withRSA. Keys
 * come from encoded bytes (PKCS#8 for private keys, X.509 for public keys) or from the public key
 * in an X.509 certificate file. The KeyFactory algorithm is taken from the signature algorithm
 * name, so one string drives both key parsing and signing.
 */
package com.alipay.fc.csplatform.common.crypto;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SignatureUtil {

    public static final String ALGO_DEFAULT = "SHA1withRSA";

    public static final String TYPE = "X.509";

    public static PrivateKey getPrivateKey(byte[] keybyte, String algorithm)
            throws GeneralSecurityException {
        PKCS8EncodedKeySpec keyspec = new PKCS8EncodedKeySpec(keybyte);
        // Takes the text after the first "with"; for example, "SHA1withRSA" gives "RSA".
        KeyFactory keyfactory = KeyFactory.getInstance(StringUtils.substringAfter(algorithm, "with"));
        return keyfactory.generatePrivate(keyspec);
    }

    public static PublicKey getPublicKey(byte[] keybyte, String algorithm)
            throws GeneralSecurityException {
        X509EncodedKeySpec keyspec = new X509EncodedKeySpec(keybyte);
        KeyFactory keyfactory = KeyFactory.getInstance(StringUtils.substringAfter(algorithm, "with"));
        return keyfactory.generatePublic(keyspec);
    }

    /**
     * pkeydata must be a PKCS#8-encoded private key.
     */
    public static byte[] sign(byte[] context, byte[] pkeydata) throws GeneralSecurityException {
        return SignatureUtil.sign(context, pkeydata, "SHA1withRSA");
    }

    /**
     * pkeydata here is the X.509-encoded public key that matches the signer's private key.
     */
    public static boolean verify(byte[] context, byte[] sigdata, byte[] pkeydata)
            throws GeneralSecurityException {
        return SignatureUtil.verify(context, sigdata, pkeydata, "SHA1withRSA");
    }

    public static byte[] sign(byte[] context, byte[] pkeydata, String signatuar)
            throws GeneralSecurityException {
        PrivateKey key = SignatureUtil.getPrivateKey(pkeydata, signatuar);
        Signature sig = Signature.getInstance(signatuar);
        // initSign must come before update. A new Signature is created on every call, so no
        // instance is shared between callers.
        sig.initSign(key);
        sig.update(context);
        byte[] sigdata = sig.sign();
        return sigdata;
    }

    public static boolean verify(byte[] context, byte[] sigdata, File crtfile)
            throws GeneralSecurityException, IOException {
        return SignatureUtil.verify(context, sigdata, crtfile, "SHA1withRSA");
    }

    public static boolean verify(byte[] context, byte[] sigdata, byte[] skeydata, String signatuar)
            throws GeneralSecurityException {
        PublicKey publickey = SignatureUtil.getPublicKey(skeydata, signatuar);
        Signature sig = Signature.getInstance(signatuar);
        sig.initVerify(publickey);
        sig.update(context);
        // Returns false for a signature that does not match. Malformed signature bytes can throw
        // SignatureException instead.
        return sig.verify(sigdata);
    }

    public static PublicKey getPublicKey(File crtfile) throws GeneralSecurityException, IOException {
        FileInputStream stream = new FileInputStream(crtfile);
        // The file must hold a certificate that generateCertificate can parse from the stream.
        // Only its public key is used.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate da = (X509Certificate) cf.generateCertificate(stream);
        return da.getPublicKey();
    }

    /**
     * Same flow as the byte-key verify, except the key comes from the certificate file.
     */
    public static boolean verify(byte[] context, byte[] sigdata, File crtfile, String signature)
            throws GeneralSecurityException, IOException {
        PublicKey key = SignatureUtil.getPublicKey(crtfile);
        Signature sig = Signature.getInstance(signature);
        sig.initVerify(key);
        sig.update(context);
        return sig.verify(sigdata);
    }
}
