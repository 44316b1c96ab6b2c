/*
 * Gson-mapped holder whose random, nonce and timestamp fields are read and written under those
 * exact JSON keys.
 */
package com.pritatia.iafc.common.utils;

import com.google.gson.annotations.SerializedName;

public class SignedRequest {
    @SerializedName(value = "random")
    public String random;
    @SerializedName(value = "nonce")
    public String nonce;
    @SerializedName(value = "timestamp")
    public String timestamp;

}
