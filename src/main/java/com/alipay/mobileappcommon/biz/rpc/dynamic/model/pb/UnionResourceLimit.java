/*
 * Wraps two optional INT32 protobuf fields, waittime on tag 1 and randomtime on tag 2. The class
 * follows the same pattern as its sibling messages: a null-tolerant copy constructor, tag-based
 * filling, field-wise equals and a cached hashCode.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnionResourceLimit extends Message {
    public static final int TAG_RANDOMTIME = 2;
    public static final int TAG_WAITTIME = 1;
    public static final Integer DEFAULT_WAITTIME = 0;
    public static final Integer DEFAULT_RANDOMTIME = 0;
    @ProtoField(tag = TAG_WAITTIME, type = Message.Datatype.INT32)
    public Integer waittime;
    @ProtoField(tag = TAG_RANDOMTIME, type = Message.Datatype.INT32)
    public Integer randomtime;
    
    public UnionResourceLimit() {
    }
    
    public UnionResourceLimit(final UnionResourceLimit other) {
        super();
        if (other != null) {
            this.waittime = other.waittime;
            this.randomtime = other.randomtime;
        }
    }
    
    /**
     * Returns this for chaining. Tags other than 1 and 2 are ignored, and a non-Integer value
     * throws ClassCastException.
     */
    public final UnionResourceLimit fillTagValue(final int tag, final Object value) {
        switch (tag) {
            case TAG_WAITTIME: {
                this.waittime = (Integer)value;
                break;
            }
            case TAG_RANDOMTIME: {
                this.randomtime = (Integer)value;
                break;
            }
        }
        return this;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o != this) {
            if (!(o instanceof UnionResourceLimit)) {
                return false;
            }
            final UnionResourceLimit unionResourceLimit = (UnionResourceLimit)o;
            if (!this.equals(this.waittime, unionResourceLimit.waittime) || !this.equals(this.randomtime, unionResourceLimit.randomtime)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * For example, waittime 2 and randomtime 3 give 2 * 37 + 3 = 77, which is cached. With both
     * fields null the result is 0, so it is recomputed on every call.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            int i = 0;
            final int n = ((this.waittime != null) ? this.waittime.hashCode() : 0) * 37;
            if (this.randomtime != null) {
                i = this.randomtime.hashCode();
            }
            hashCode = n + i;
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
