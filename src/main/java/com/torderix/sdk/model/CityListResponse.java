/*
 * Response envelope whose "result" key carries a CityList beside the inherited status fields.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class CityListResponse extends BaseResponse2 {
    @JsonField(name = "result")
    public CityList result;

}
