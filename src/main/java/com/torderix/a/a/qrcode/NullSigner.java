/*
 * A signer that never builds data: buildQrcodeData always returns null. The private constructor
 * leaves SignerHolder's shared INSTANCE as the only object.
 */
package com.torderix.a.a.qrcode;

import com.torderix.sdk.model.CertRule;

public final class NullSigner extends QrcodeGenerator {

    @Override
    protected final String buildQrcodeData(String accountId, String osNo, CertRule certificate) {
        return null;
    }

    public static final class SignerHolder {
        private final static NullSigner INSTANCE = new NullSigner();

        public static NullSigner getInstance() {
            return INSTANCE;
        }
    }

    private NullSigner() {

    }

}
