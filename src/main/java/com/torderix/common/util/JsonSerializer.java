/*
 * Wraps one shared JsonConverter for reading and writing JSON. The reading methods log the input
 * and the error through SignatureHelper and return null when parsing fails, while the writing
 * methods pass exceptions through.
 */
package com.torderix.common.util;

import com.torderix.sdk.core.util.json.JsonConverter;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * json转换工具类
 */
public final class JsonSerializer {
    private static final JsonConverter serializer = new JsonConverter();

    /**
     * json to java
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            // The cast is unchecked, so a wrong target type shows up as a ClassCastException where
            // the caller uses the result.
            return (T) serializer.fromJson(json, type);
        } catch (Exception e) {
            logError("fromJson<String ,Type>: " + json + "\n" + e.getMessage());
        }
        return null;
    }

    public static <T> T fromJsonClass(String json, Class<T> type) {
        try {
            return serializer.fromJsonClass(json, type);
        } catch (Exception e) {
            logError("fromJson<String ,Class>: " + json + "\n" + e.getMessage());
        }
        return null;
    }

    public static String mapToJson(Map map) {
        return serializer.toJson(map);
    }

    public static String toJson(Object obj) {
        return serializer.toJson(obj);
    }

    private static void logError(String msg) {
        SignatureHelper.logConcurrent(" {Serializer} " + msg);
    }
}
