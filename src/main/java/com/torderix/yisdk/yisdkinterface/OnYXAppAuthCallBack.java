package com.torderix.yisdk.yisdkinterface;

//应用授权回调接口
public interface OnYXAppAuthCallBack {

    /**
     * 功能描述: 用于授权申请时调用
     *
     * @params appId 第三方appId
     * @params agentUserId 当前第三方用户的唯一id
     * @params scope 申请的平台类型
     * @params accessKeyId accessKeyId
     * @params callBack 授权申请结果回调
     */
    void onAppAuth(String appId, String agentUserId, String scope, String accessKeyId, OnYXAuthApplyCallBack callBack);
}
