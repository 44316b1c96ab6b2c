/*
 * Converts between objects and JSON text through one shared Gson instance. For lists and for the
 * BaseResponse and BaseResponseList wrappers it builds the parameterized type at run time, so Gson
 * knows the element class. Each parse* method only forwards to the matching fromJson* method, so
 * both names give the same result. isJson is the one method that checks text instead of converting
 * it.
 */
package com.pritatia.iafc.commonx.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.network.BaseResponseList;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 与对象互转
 */
public final class GsonUtil {

    /**
     * Gson keeps no per-call state, so a single default instance serves every caller and thread.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Because of erasure, List.class alone would make Gson fill the list with maps for JSON
        // objects; the parameterized List<cls> type makes it build cls instances instead.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return fromJsonList(json, cls);
    }

    public static <T> BaseResponse<T> fromJsonResponse(String json, Class<T> cls) {
        // The same run-time type building gives BaseResponse<cls>, so the wrapper's generic
        // payload is deserialized as cls rather than as a map.
        return GSON.fromJson(json, TypeToken.getParameterized(BaseResponse.class, cls).getType());
    }

    public static <T> BaseResponse<T> parseBaseResponse(String json, Class<T> cls) {
        return fromJsonResponse(json, cls);
    }

    public static <T> BaseResponseList<T> fromJsonResponseList(String json, Class<T> cls) {
        return GSON.fromJson(json, TypeToken.getParameterized(BaseResponseList.class, cls).getType());
    }

    public static <T> BaseResponseList<T> parseBaseResponseList(String json, Class<T> cls) {
        return fromJsonResponseList(json, cls);
    }

    public static boolean isJson(String text) {
        try {
            new JsonParser().parse(text);
            // Blank text gives false even when the parser accepts it, so only non-blank text that
            // parses counts as JSON.
            return text != null && !text.trim().isEmpty();
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is turned into false; any other exception from the parser
            // reaches the caller.
            return false;
        }
    }
}
