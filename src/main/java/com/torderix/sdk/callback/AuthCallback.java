/*
 * Receives the outcome of an AuthRequest as a result code, a message and the result text.
 */
package com.torderix.sdk.callback;

/**
 * 认证接口回调
 */
public interface AuthCallback {

    void onResult(String resultCode, String resultMsg, String result);
}
