/*
 * Status fields shared by the response classes. isOk compares only errcode with "0000", ignoring
 * success, and is false for a null errcode.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class BaseResponse2 {

    @JsonField(name = "success")
    public boolean success;

    @JsonField(name = "errcode")
    public String errcode;
    @JsonField(name = "errmsg")
    public String errmsg;

    public final boolean isOk() {
        return "0000".equals(errcode);
    }
}
