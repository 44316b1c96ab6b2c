package com.webank.mbank.http;

/**
 * Default JsonCodec. Every call goes to the one Gson instance created with this object.
 */
public final class JsonCodecImpl implements JsonCodec {
    private com.google.gson.Gson codec = new com.google.gson.Gson();


    @Override
    public final <T> String serialize(T src) {
        // Serialisation is delegated directly to codec.toJson.
        return codec.toJson(src);
    }

    @Override
    public final <T> T deserialize(String json, Class<T> type) throws com.google.gson.JsonParseException {
        return this.codec.fromJson(json, type);
    }
}
