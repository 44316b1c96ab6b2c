package com.torderix.sdk.callback;

import com.torderix.sdk.model.QrCodeInfo;

/**
 * 描述: 二维码返回接口
 */
public interface ResultCallback {
    /**
     * 成功回调
     *
     * @param qrCodeInfo 二维码详情
     */
    public void onSuccess(QrCodeInfo qrCodeInfo);

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public void onFail(String errorCode, String errorMsg);
}
