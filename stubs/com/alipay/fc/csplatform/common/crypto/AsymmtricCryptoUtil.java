// Stand-in for the customer-service SDK's AsymmtricCryptoUtil (not served): RSA with an encoded key; the plain form
// encrypts with a public key and decrypts with a private one, the reverse form the other way round.
package com.alipay.fc.csplatform.common.crypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AsymmtricCryptoUtil {
    public static byte[] asymmtricCrypto(byte[] data, byte[] key, String algorithm, int mode)
            throws GeneralSecurityException {
        return crypt(data, key, algorithm, mode, mode == Cipher.ENCRYPT_MODE);
    }

    public static byte[] asymmtricCryptoReverse(byte[] data, byte[] key, String algorithm, int mode)
            throws GeneralSecurityException {
        return crypt(data, key, algorithm, mode, mode != Cipher.ENCRYPT_MODE);
    }

    private static byte[] crypt(byte[] data, byte[] key, String algorithm, int mode, boolean publicKey)
            throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance(algorithm);
        Key k = publicKey ? factory.generatePublic(new X509EncodedKeySpec(key))
                : factory.generatePrivate(new PKCS8EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, k);
        return cipher.doFinal(data);
    }
}
