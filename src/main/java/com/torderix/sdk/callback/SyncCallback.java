package com.torderix.sdk.callback;

/**
 * 描述: 同步过程回调
 */
public interface SyncCallback {

    /**
     * CallbackAdapter runs the same success task here and in onComplete.
     */
    void onStart();

    /**
     * 出错时的回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误描述
     */
    void onError(String errorCode, String errorMsg);

    void onComplete();
}
