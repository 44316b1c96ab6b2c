/*
 * Response envelope whose "result" key carries a RuleListResult beside the inherited status
 * fields.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class RuleListResponse extends BaseResponse2 {
    @JsonField(name = "result")
    public RuleListResult result;
}
