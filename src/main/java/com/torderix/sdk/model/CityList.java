/*
 * Holds the "city_list" array as untyped objects and also inherits the status fields of
 * BaseResponse2.
 */
package com.torderix.sdk.model;

import java.util.List;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public final class CityList extends BaseResponse2 {
    @JsonField(name = "city_list")
    public List<Object> cityList;

}
