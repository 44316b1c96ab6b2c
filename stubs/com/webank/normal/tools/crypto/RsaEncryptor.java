// Stand-in for the SDK's RSA helper: encrypts with the public key the caller sets (RSA/ECB/PKCS1Padding).
package com.webank.normal.tools.crypto;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public RSAPublicKey publicKey;

    public byte[] encrypt(byte[] input) throws Exception {
        if (publicKey == null) {
            throw new RsaException();
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(input);
    }
}
