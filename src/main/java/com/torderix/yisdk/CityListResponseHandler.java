/*
 * Handles the token-based getCityList result with the same conversion as CityListDefaultHandler.
 * Raw city objects are serialized to JSON and read back as List<YXCityInfo> through
 * CityListTypeToken, then given to the app callback. Failures are forwarded unchanged. With a null
 * app callback, both paths do nothing visible.
 */
package com.torderix.yisdk;

import com.torderix.sdk.callback.CityListCallback;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.ValueChecks;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;

import java.util.List;

/**
 * @file CityListResponseHandler.java
 */
final class CityListResponseHandler implements CityListCallback {

    final BwtYiiSdk sdk;
    final YXOnGetCityCallBack callback;

    CityListResponseHandler(BwtYiiSdk bwtYiiSdk, YXOnGetCityCallBack yxOnGetCityCallBack) {
        sdk = bwtYiiSdk;
        callback = yxOnGetCityCallBack;
    }

    @Override
    public final void onSuccess(List<Object> cityInfo) {
        String json = JsonSerializer.toJson(cityInfo);
        List<YXCityInfo> infoList = JsonSerializer.fromJson(json, new CityListTypeToken(this).getType());
        if (ValueChecks.isNotNull(callback)) {
            callback.onSuccess(infoList);
        }
    }

    @Override
    public final void onFail(String paramString1, String paramString2) {
        if (ValueChecks.isNotNull(callback)) {
            callback.onFail(paramString1, paramString2);
        }
    }

}
