package com.webank.mbank.http;

/**
 * Default JsonCodec. Every call goes to the one a_2 instance created with this object.
 */
public final class JsonCodecImpl implements JsonCodec {
    private com.webank.mbank.e.a_2 codec = new com.webank.mbank.e.a_2();


    @Override
    public final <T> String serialize(T src) {
        // Serialisation is delegated directly to codec.P.
        return codec.P(src);
    }

    @Override
    public final <T> T deserialize(String json, Class<T> type) throws com.webank.mbank.e.b_2 {
        return this.codec.f(json, type);
    }
}
