// Stand-in for the SDK's RSA failure type: thrown when the key or the encryption fails.
package com.webank.normal.tools.crypto;

public class RsaException extends Exception {
    public RsaException() {
        super("rsa encrypt failed");
    }
}
