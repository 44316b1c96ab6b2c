package com.torderix.sdk.callback;

/**
 * 描述: 请求二维码的回调方法
 */
public interface QrCodeCallback {
    /**
     * 成功的方法
     */
    public void onSuccess();

    /**
     * 结束的方法
     *
     * @param localErrorCode 成功标志
     * @param code           错误码（空串为空）
     * @param errorMsg       具体描述（空串为空）
     */
    public void onFinish(boolean localErrorCode, String code, String errorMsg);
}
