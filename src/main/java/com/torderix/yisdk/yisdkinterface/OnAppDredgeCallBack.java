package com.torderix.yisdk.yisdkinterface;

import android.support.annotation.NonNull;

//通知SDK第三方用户授权结果和APP授权信息
public interface OnAppDredgeCallBack {

    /**
     * 功能描述: 通知SDK第三方用户授权结果和APP授权信息
     *
     * @params appId 第三方appId
     * @params userId 第三方用户id
     * @params callBack 用于返回用户开通服务是否成功
     */
    void onAppDredge(String appId, String userId,@NonNull DredgeBackListener callBack);
}
