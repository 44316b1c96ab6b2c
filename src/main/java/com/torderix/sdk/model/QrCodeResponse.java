/*
 * Response envelope whose "result" key carries a QrCodeInfo beside the inherited status fields.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class QrCodeResponse extends BaseResponse2 {


    @JsonField(name = "result")
    public QrCodeInfo result;

}
