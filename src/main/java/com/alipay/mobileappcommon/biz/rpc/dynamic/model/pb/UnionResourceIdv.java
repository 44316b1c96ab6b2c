/*
 * Identifies a resource by its id and version as a Wire protobuf message, using tags 1 and 2.
 * fillTagValue assigns a field by tag, which lets a decoder fill the message one field at a time.
 * The copy constructor duplicates another instance. equals and hashCode both use the two fields,
 * and the hash is cached in the hashCode field that Message provides.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * @ClassName : UnionResourceIdv.java <br>
 * @Description : proto file model
 */
public final class UnionResourceIdv extends Message {

    public static final String DEFAULT_RESID = "";
    public static final String DEFAULT_RESVERSION = "";

    public UnionResourceIdv() {
        super();
    }
    
    /**
     * Current tag for the incoming parameter.
     * If any new tag is added, you should change this as well
     */
    public static final int TAG_RESID = 1;
    public static final int TAG_RESVERSION = 2;

    /**
     * fill value by tag
     */
    public final UnionResourceIdv fillTagValue(int tag, Object value) {
        // Only tags 1 and 2 change state, and other tags are ignored. The value must be a String,
        // or the cast throws. The method returns this for chaining.
        switch (tag) {
            case TAG_RESID:
                this.resId = (String) value;
                break;
            case TAG_RESVERSION:
                this.resVersion = (String) value;
                break;
            default:
                break;
        }
        return this;
    }
    
    /**
     * copy object
     */
    public UnionResourceIdv(UnionResourceIdv origin) {
        super();
        // A null origin leaves both fields null instead of failing.
        if (origin != null) {
            this.resId = origin.resId;
            this.resVersion = origin.resVersion;
        }
    }
        
    @ProtoField(tag = TAG_RESID, type = Datatype.STRING)
    public String resId;

    @ProtoField(tag = TAG_RESVERSION, type = Datatype.STRING)
    public String resVersion;

    @Override
    public final boolean equals(Object obj) {
        // Two instances are equal only when resId and resVersion both match, with null matching
        // null.
        if (obj == this) return true;
        if (!(obj instanceof UnionResourceIdv)) return false;
        UnionResourceIdv o = (UnionResourceIdv) obj;
        return equals(resId, o.resId) &&
                equals(resVersion, o.resVersion);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        // Zero marks the cache as empty, so when both fields are null the hash stays 0 and is
        // recomputed each call. With a resId hash of 3 and a resVersion hash of 4, the result is
        // 3*37+4 = 115.
        if (result == 0) {
            result = (resId != null ? resId.hashCode() : 0);
            result = result * 37 + (resVersion != null ? resVersion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
