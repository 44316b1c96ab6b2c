package com.torderix.yisdk.yientity;

import java.util.List;

//获取城市接口回调
public interface YXOnGetCityCallBack {

    /**
     * 功能描述: 获取城市列表成功回调
     */
    void onSuccess(List<YXCityInfo> cityInfos);

    /**
     * 功能描述: 获取城市列表失败回调
     */
    void onFail(String code, String message);

}
