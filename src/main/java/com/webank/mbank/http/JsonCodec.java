package com.webank.mbank.http;

/**
 * Pluggable JSON conversion. deserialize declares JsonParseException for text that does not parse.
 */
public interface JsonCodec {
    <T> String serialize(T src);

    <T> T deserialize(String json, Class<T> type) throws com.google.gson.JsonParseException;
}
