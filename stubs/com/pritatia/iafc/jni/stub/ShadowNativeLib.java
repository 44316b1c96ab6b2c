// Stand-in for the app's missing native token library (NativeLib): no verification key exists here, so every token is reported as needing renewal.
package com.pritatia.iafc.jni.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.pritatia.iafc.jni.NativeLib")
public class ShadowNativeLib {

    /** Internal error code of the last check: the token could not be verified. */
    static final short TOKEN_NOT_VERIFIABLE = 0x0001;

    private short lastError;

    @Implementation
    protected short checkToken(String tokenInfo) {
        lastError = TOKEN_NOT_VERIFIABLE;
        return 1;
    }

    @Implementation
    protected short getInternelErrorCode() {
        return lastError;
    }
}
