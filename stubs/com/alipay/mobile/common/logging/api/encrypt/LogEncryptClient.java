// Stand-in for mPaaS logging's LogEncryptClient (not served): encrypts log text before it is stored.
package com.alipay.mobile.common.logging.api.encrypt;

public interface LogEncryptClient {
    String encrypt(String plainText);

    String decrypt(String encryptedText);

    byte[] encrypt(byte[] plainBytes);

    byte[] decrypt(byte[] encryptedBytes);
}
