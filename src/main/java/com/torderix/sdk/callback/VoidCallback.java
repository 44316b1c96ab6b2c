package com.torderix.sdk.callback;

/**
 * 描述: Void 回调
 */
public interface VoidCallback {
    /**
     * 成功方法
     */
    public void onSuccess();

    /**
     * 失败方法
     *
     * @param localErrorCode 错误标志
     * @param errorMsg       具体描述
     */
    public void onFail(String localErrorCode, String errorMsg);
}
