/*
 * Holds user id, timestamp, nonce and random, either parsed from a JSON string or left empty.
 */
package com.torderix.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.torderix.common.util.ValueChecks;
import com.torderix.sdk.core.util.json.annotation.JsonField;

public final class SignParams {
    @JsonField(name = "user_id")
    public String userId;
    @JsonField(name = "timestamp")
    public String timestamp;
    @JsonField(name = "nonce")
    public String nonce;
    @JsonField(name = "random")
    public String random;

    /**
     * All four keys are read with getString before any field is set, so a missing key or malformed
     * input throws JSONException, which is printed, and every field stays null; blank input skips
     * parsing and also leaves them null.
     */
    public SignParams(String maskUserSecret) {
        if (ValueChecks.isNotBlank(maskUserSecret)) {
            try {
                JSONObject signParamsJson = new JSONObject(maskUserSecret);

                String innerUserId = signParamsJson.getString("user_id");
                String innerTimestamp = signParamsJson.getString("timestamp");
                String innerNonce = signParamsJson.getString("nonce");
                String innerRandom = signParamsJson.getString("random");

                userId = innerUserId;
                timestamp = innerTimestamp;
                nonce = innerNonce;
                random = innerRandom;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public SignParams() {
    }
}
