/*
 * Pretty-prints JSON text with 4-space indentation. Trimmed input starting with "[" is parsed as
 * an array and anything else as an object. Parse errors propagate as JSONException, which the
 * logging interceptor catches to print raw text instead.
 */
package com.webank.mbank.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的json格式化类
 */
public final class JsonFormatter {
    public static String formatJson(String jsonStr) throws JSONException {
        jsonStr = jsonStr.trim();
        if (jsonStr.startsWith("[")) {
            return new JSONArray(jsonStr).toString(4);
        }
        return new JSONObject(jsonStr).toString(4);
    }
}
