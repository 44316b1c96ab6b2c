/*
 * Receives the token-less city-list result and passes it to the app's YXOnGetCityCallBack.
 * onSuccess turns the raw List<Object> back into JSON and parses it as List<YXCityInfo> through
 * CityListTypeTokenAlt. onFail passes the code and message straight through. Both methods skip the
 * app callback when it is null.
 */
package com.torderix.yisdk;

import com.torderix.sdk.callback.CityListCallback;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.ValueChecks;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;

import java.util.List;

final class CityListDefaultHandler implements CityListCallback {

    final BwtYiiSdk sdk;
    final YXOnGetCityCallBack callback;

    CityListDefaultHandler(BwtYiiSdk bwtYiiSdk, YXOnGetCityCallBack yxOnGetCityCallBack) {
        sdk = bwtYiiSdk;
        callback = yxOnGetCityCallBack;
    }

    @Override
    public final void onSuccess(List<Object> cityInfo) {
        // The JSON round trip is what turns the untyped elements into YXCityInfo objects.
        String json = JsonSerializer.toJson(cityInfo);
        List<YXCityInfo> infoList = JsonSerializer.fromJson(json, new CityListTypeTokenAlt(this).getType());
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
