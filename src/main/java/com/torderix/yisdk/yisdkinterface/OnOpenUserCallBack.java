package com.torderix.yisdk.yisdkinterface;

//开通用户回调接口
public interface OnOpenUserCallBack {

    /**
     * 功能描述: 开通成功回调参数
     */
    void onSuccess();


    /**
     * 功能描述: 开通失败回调参数
     */
    void onFail(String code, String message);
}
