package com.torderix.yisdk.yisdkinterface;

//第三方用户授权申请回调
public interface OnYXAuthApplyCallBack {

    /**
     * 功能描述: 需要授权时回调
     *
     * @params appId 第三方appId
     * @params merchantCode 商户编码
     * @params agentUserId 当前第三方用户的唯一id
     */
    void needAuthCallBack(String appId, String merchantCode, String agentUserId);

}
