/*
 * Describes a payment route: whether it can be used, how to start a payment from a Context, and
 * how to read JSON settings into a string map.
 */
package com.torderix.yisdk.pay;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface PayChannel {

    boolean isAvailable();

    void launch(Context context, String params, PayCallback callback);

    Map<String, String> parseParams(JSONObject data);
}
