package com.torderix.sdk.callback;

import java.util.List;

/**
 * 描述: 城市列表回调
 */
public interface CityListCallback {
    /**
     * 成功回调
     *
     * @param cityList 城市列表
     */
    public void onSuccess(List<Object> cityList);

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public void onFail(String errorCode, String errorMsg);
}
