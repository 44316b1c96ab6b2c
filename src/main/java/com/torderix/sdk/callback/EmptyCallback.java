package com.torderix.sdk.callback;

/**
 * 不含任何具体成员方法的回调
 */
public interface EmptyCallback {
}
