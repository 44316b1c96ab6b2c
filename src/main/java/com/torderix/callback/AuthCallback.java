package com.torderix.callback;

/**
 * Completion callback; onError carries an error code and message.
 */
public interface AuthCallback {

    void onFinish();

    /**
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onError(String errorCode, String errorMsg);
}
