/*
 * Receives the outcome of the device fingerprint check: either a token or an integer error code.
 */
package com.webank.mbank.sdfp;

public interface WbSdfpResultCallback {
    void onSuccess(String token);

    void onFail(int errorCode);
}
