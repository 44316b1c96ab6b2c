/*
 * Reports the outcome of a resource query for one business type as a Wire protobuf message. It
 * holds a success flag and message, a version, rollback and quick-rollback settings, a repeated
 * list of UnionResourceItem entries and a maximum diff size. A decoder fills the fields by tag
 * through fillTagValue, and the DEFAULT_ constants give the values to assume for absent fields.
 * The copy constructor clones a message. equals and hashCode cover all eight fields and cache the
 * hash in the hashCode field that Message provides.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName : UnionResourceInfo.java <br>
 * @Description : proto file model
 */
public final class UnionResourceInfo extends Message {

    public static final UnionResourceBizType DEFAULT_BIZTYPE = UnionResourceBizType.UNKNOWN;
    public static final Boolean DEFAULT_SUCCESS = false;
    public static final String DEFAULT_MESSAGE = "";
    public static final String DEFAULT_VERSION = "";
    public static final Boolean DEFAULT_ROLLBACK = false;
    /**
     * Shared empty list that stands for an absent repeated item field. It is immutable, so callers
     * must not add to it.
     */
    public static final List<UnionResourceItem> DEFAULT_ITEM = Collections.emptyList();
    public static final Integer DEFAULT_QUICKROLLBACK = 0;
    public static final Integer DEFAULT_DIFFMAXSIZE = 0;

    public UnionResourceInfo() {
        super();
    }
    
    /**
     * Current tag for the incoming parameter.
     * If any new tag is added, you should change this as well
     */
    public static final int TAG_BIZTYPE = 1;
    public static final int TAG_SUCCESS = 2;
    public static final int TAG_MESSAGE = 3;
    public static final int TAG_VERSION = 4;
    public static final int TAG_ROLLBACK = 5;
    public static final int TAG_ITEM = 6;
    public static final int TAG_QUICKROLLBACK = 7;
    public static final int TAG_DIFFMAXSIZE = 8;

    /**
     * fill value by tag
     */
    public final UnionResourceInfo fillTagValue(int tag, Object value) {
        // Each tag casts value to its field's type, and a mismatched type throws
        // ClassCastException. Unlike the other tags, the item list goes through immutableCopyOf
        // before it is stored. An unknown tag is ignored, and the method returns this for
        // chaining.
        switch (tag) {
            case TAG_BIZTYPE:
                this.bizType = (UnionResourceBizType) value;
                break;
            case TAG_SUCCESS:
                this.success = (Boolean) value;
                break;
            case TAG_MESSAGE:
                this.message = (String) value;
                break;
            case TAG_VERSION:
                this.version = (String) value;
                break;
            case TAG_ROLLBACK:
                this.rollback = (Boolean) value;
                break;
            case TAG_ITEM:
                this.item = immutableCopyOf((List<UnionResourceItem>) value);
                break;
            case TAG_QUICKROLLBACK:
                this.quickRollback = (Integer) value;
                break;
            case TAG_DIFFMAXSIZE:
                this.diffMaxSize = (Integer) value;
                break;
            default:
                break;
        }
        return this;
    }
    
    /**
     * copy object
     */
    public UnionResourceInfo(UnionResourceInfo origin) {
        super();
        // A null origin leaves every field null instead of failing.
        if (origin != null) {
            this.bizType = origin.bizType;
            this.success = origin.success;
            this.message = origin.message;
            this.version = origin.version;
            this.rollback = origin.rollback;
            // Only the list goes through copyOf. The other fields are enums, Strings, Booleans and
            // Integers, which are immutable, so sharing them by reference is enough.
            this.item = copyOf(origin.item);
            this.quickRollback = origin.quickRollback;
            this.diffMaxSize = origin.diffMaxSize;
        }
    }
        
    @ProtoField(tag = TAG_BIZTYPE, type = Datatype.ENUM)
    public UnionResourceBizType bizType;

    @ProtoField(tag = TAG_SUCCESS, type = Datatype.BOOL)
    public Boolean success;

    @ProtoField(tag = TAG_MESSAGE, type = Datatype.STRING)
    public String message;

    @ProtoField(tag = TAG_VERSION, type = Datatype.STRING)
    public String version;

    @ProtoField(tag = TAG_ROLLBACK, type = Datatype.BOOL)
    public Boolean rollback;

    @ProtoField(tag = TAG_ITEM, label = Label.REPEATED)
    public List<UnionResourceItem> item;

    @ProtoField(tag = TAG_QUICKROLLBACK, type = Datatype.INT32)
    public Integer quickRollback;

    @ProtoField(tag = TAG_DIFFMAXSIZE, type = Datatype.INT32)
    public Integer diffMaxSize;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnionResourceInfo)) return false;
        UnionResourceInfo o = (UnionResourceInfo) obj;
        // Two messages are equal only when all eight fields match, with null matching null and the
        // item lists compared by List equality.
        return equals(bizType, o.bizType) &&
                equals(success, o.success) &&
                equals(message, o.message) &&
                equals(version, o.version) &&
                equals(rollback, o.rollback) &&
                equals(item, o.item) &&
                equals(quickRollback, o.quickRollback) &&
                equals(diffMaxSize, o.diffMaxSize);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        // Zero means the hash has not been computed yet. A message with every field null hashes to
        // 1369, because item adds 1 and the two later fields each multiply by 37, so even an empty
        // message gets cached.
        if (result == 0) {
            result = (bizType != null ? bizType.hashCode() : 0);
            result = result * 37 + (success != null ? success.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (rollback != null ? rollback.hashCode() : 0);
            // A null item list adds 1, which equals the hashCode of an empty List, so a null list
            // and an empty list give the same hash.
            result = result * 37 + (item != null ? item.hashCode() : 1);
            result = result * 37 + (quickRollback != null ? quickRollback.hashCode() : 0);
            result = result * 37 + (diffMaxSize != null ? diffMaxSize.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
