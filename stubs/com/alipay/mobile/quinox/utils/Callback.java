// Stand-in for Quinox's Callback (not served): a one-value callback.
package com.alipay.mobile.quinox.utils;

public interface Callback<T> {
    void onCallback(T value);
}
