/*
 * Gson type token whose subclass keeps List<YXCityInfo> available at runtime for
 * CityListResponseHandler's parsing.
 */
package com.torderix.yisdk;

import com.google.gson.reflect.TypeToken;
import com.torderix.yisdk.yientity.YXCityInfo;

import java.util.List;

/**
 * @file CityListTypeToken.java
 */
final class CityListTypeToken extends TypeToken<List<YXCityInfo>> {

    final CityListResponseHandler handler;

    CityListTypeToken(CityListResponseHandler cityListResponseHandler) {
        handler = cityListResponseHandler;
    }

}
