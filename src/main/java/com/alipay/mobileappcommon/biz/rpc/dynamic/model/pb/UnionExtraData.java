/*
 * Carries one string key/value pair as a Wire protobuf message, with the key in field 1 and the
 * value in field 2. fillTagValue sets a field by its tag number, and the copy constructor clones
 * another instance. equals and hashCode compare both fields, and the hash is cached in the
 * hashCode field that Message provides.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * @ClassName : UnionExtraData.java <br> 
 * @Description : proto file model
 */
public final class UnionExtraData extends Message {

    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";

    public UnionExtraData() {
        super();
    }
    
    /**
     * Current tag for the incoming parameter.
     * If any new tag is added, you should change this as well
     */
    public static final int TAG_KEY = 1;
    public static final int TAG_VALUE = 2;

    /**
     * fill value by tag
     */
    public final UnionExtraData fillTagValue(int tag, Object value) {
        // An unknown tag reaches default and is ignored. The String cast throws ClassCastException
        // if value has another type. Returning this lets calls be chained.
        switch (tag) {
            case TAG_KEY:
                this.key = (String) value;
                break;
            case TAG_VALUE:
                this.value = (String) value;
                break;
            default:
                break;
        }
        return this;
    }
    
    /**
     * copy object
     */
    public UnionExtraData(UnionExtraData origin) {
        super();
        // A null origin gives an empty message with both fields null instead of an exception.
        if (origin != null) {
            this.key = origin.key;
            this.value = origin.value;
        }
    }

    @ProtoField(tag = TAG_KEY, type = Datatype.STRING)
    public String key;

    @ProtoField(tag = TAG_VALUE, type = Datatype.STRING)
    public String value;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnionExtraData)) return false;
        UnionExtraData o = (UnionExtraData) obj;
        return equals(key, o.key) &&
                equals(value, o.value);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        // Zero means the hash has not been computed yet, so a pair whose hash works out to 0, such
        // as both fields null, is recomputed on every call.
        if (result == 0) {
            result = (key != null ? key.hashCode() : 0);
            // For a key hash of 2 and a value hash of 5, the result is 2*37+5 = 79. Large hashes
            // wrap silently on int overflow.
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
