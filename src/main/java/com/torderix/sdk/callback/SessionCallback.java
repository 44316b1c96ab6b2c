package com.torderix.sdk.callback;

/**
 * 描述: Session 回调
 */
public interface SessionCallback {
    /**
     * 当 Session 成功时的回调
     */
    void onSuccess();

    /**
     * 当 Session 失败时回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFail(String errorCode, String errorMsg);
}
