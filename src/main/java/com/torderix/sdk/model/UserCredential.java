/*
 * JSON-mapped user credential: public and private secrets, a business user id, an SM2 user id and
 * an array of voucher numbers.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class UserCredential {
    @JsonField(name = "public_secret")
    public String publicSecret;
    @JsonField(name = "private_secret")
    public String privateSecret;
    @JsonField(name = "biz_user_id")
    public String bizUserId;
    @JsonField(name = "sm2_userid")
    public String sm2UserId;
    @JsonField(name = "voucher_no_list")
    public String[] voucherNoList;
}
