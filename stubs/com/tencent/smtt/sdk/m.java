// Stand-in for the X5 SDK's ValueCallback.
package com.tencent.smtt.sdk;

public interface m<T> {
    void onReceiveValue(T value);
}
