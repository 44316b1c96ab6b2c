/*
 * The same List<YXCityInfo> Gson type token as CityListTypeToken, created by
 * CityListDefaultHandler for its parsing.
 */
package com.torderix.yisdk;

import com.google.gson.reflect.TypeToken;
import com.torderix.yisdk.yientity.YXCityInfo;

import java.util.List;

/**
 * @file CityListTypeTokenAlt.java
 */
final class CityListTypeTokenAlt extends TypeToken<List<YXCityInfo>> {

    final CityListDefaultHandler handler;

    CityListTypeTokenAlt(CityListDefaultHandler cityListDefaultHandler) {
        handler = cityListDefaultHandler;
    }

}
