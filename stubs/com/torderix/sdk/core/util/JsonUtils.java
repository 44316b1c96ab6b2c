// Stand-in for the ride SDK's JSON helpers.
package com.torderix.sdk.core.util;

import com.torderix.common.util.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /** True for a JSON object or array text. */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    public static String toJson(Object value) {
        return JsonSerializer.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonSerializer.fromJsonClass(json, type);
    }
}
