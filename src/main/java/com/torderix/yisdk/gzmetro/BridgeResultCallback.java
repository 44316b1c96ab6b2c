/*
 * Turns BridgeResponse replies into ApiCallback results. Codes other than 10000 fail with a
 * formatted message. Successful data that parses as a JSON object or array is passed through as
 * the string, and other data is wrapped as the value of a result key in a new JSONObject.
 */
package com.torderix.yisdk.gzmetro;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.torderix.yisdk.jsbridge.core.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeResultCallback implements BridgeCallback {
    private ApiCallback callback;

    @Override
    public final void onResponse(BridgeResponse bridgeResponse) {
        boolean z = bridgeResponse.code == 10000;
        if (!z) {
            // Example: code 500 with msg "x" fails with gz:[code:500, msg:x].
            callback.fail(new StringBuffer("gz:[code:").append(bridgeResponse.code).append(", msg:").append(bridgeResponse.msg).append("]").toString());
        } else if (isJson(bridgeResponse.data)) {
            callback.success((Object) bridgeResponse.data);
        } else {
            try {
                JSONObject jSONObject = new JSONObject();
                // Example: data "abc" succeeds with {"result":"abc"}. Empty or null data also ends
                // up here, because isJson rejects it.
                jSONObject.put("result", bridgeResponse.data);
                callback.success(jSONObject);
            } catch (JSONException e) {
                callback.fail("JSONException");
            }
        }
    }

    public BridgeResultCallback(@NonNull ApiCallback apiCallback) {
        this.callback = apiCallback;
    }

    private static boolean isJson(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                new JsonParser();
                JsonElement element = JsonParser.parseString(str);
                // A bare string or number parses but is neither an object nor an array, so this
                // returns false and the value gets wrapped.
                return element.isJsonObject() || element.isJsonArray();
            } catch (JsonParseException e) {
            }
        }
        return false;
    }

    @Override
    public final void onError(String msg) {
        callback.fail(msg);
    }
}
