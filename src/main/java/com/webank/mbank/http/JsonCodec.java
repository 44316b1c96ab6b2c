package com.webank.mbank.http;

/**
 * Pluggable JSON conversion. deserialize declares the checked b_2, so callers must handle it.
 */
public interface JsonCodec {
    <T> String serialize(T src);

    <T> T deserialize(String json, Class<T> type) throws com.webank.mbank.e.b_2;
}
