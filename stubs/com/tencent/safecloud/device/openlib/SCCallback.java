// Stand-in for the safecloud device-fingerprint SDK's token callback.
package com.tencent.safecloud.device.openlib;

public interface SCCallback {
    void onSuccess();

    void onFail(int code);
}
