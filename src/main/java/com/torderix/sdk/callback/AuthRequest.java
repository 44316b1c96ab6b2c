/*
 * Pluggable transport: request gets url, text, sign and key and reports back through an
 * AuthCallback.
 */
package com.torderix.sdk.callback;

/**
 * 认证请求接口
 */
public interface AuthRequest {

    void request(String url, String text, String sign, String key, AuthCallback authCallback);
}
