/*
 * Bridges the SCInterface token callback to a WbSdfpResultCallback. On success it reads the
 * generated token from SCInterface.instance and hands it on; on failure it forwards the error code
 * unchanged.
 */
package com.webank.mbank.sdfp;

import com.tencent.safecloud.device.SCInterface;
import com.tencent.safecloud.device.openlib.SCCallback;

final class TokenCallbackAdapter implements SCCallback {

    final WbSecureDeviceFingerPrintSdk sdk;
    final WbSdfpResultCallback callback;

    TokenCallbackAdapter(WbSecureDeviceFingerPrintSdk sdk, WbSdfpResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        String result = SCInterface.instance.getToken();
        callback.onSuccess(result);
    }

    @Override
    public final void onFail(int code) {
        callback.onFail(code);
    }
}
