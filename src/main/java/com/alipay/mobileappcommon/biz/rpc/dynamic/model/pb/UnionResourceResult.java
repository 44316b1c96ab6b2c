/*
 * Carries the response to a resource request as a Wire protobuf message: a success flag, a message
 * text, a list of UnionResourceInfo entries and a UnionResourceLimit. It follows the same pattern
 * as the request, with tag-based filling, field-by-field equality and a cached hash.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class UnionResourceResult extends Message {

    /**
     * Values for absent fields; success reads as false here, but the field itself starts null.
     */
    public static final Boolean DEFAULT_SUCCESS = false;
    public static final String DEFAULT_MESSAGE = "";
    public static final List<UnionResourceInfo> DEFAULT_INFO = Collections.emptyList();
    /**
     * 请求是否成功
     */
    @ProtoField(tag = TAG_SUCCESS, type = BOOL)
    public Boolean success;

    /**
     * 信息说明
     */
    @ProtoField(tag = TAG_MESSAGE, type = STRING)
    public String message;

    /**
     * 资源信息
     */
    @ProtoField(tag = TAG_INFO, label = REPEATED)
    public List<UnionResourceInfo> info;

    /**
     * 资源限制信息
     */
    @ProtoField(tag = TAG_LIMIT)
    public UnionResourceLimit limit;

    /**
     * A null source yields an empty result; info is passed through copyOf, while limit keeps the
     * same object reference as the source.
     */
    public UnionResourceResult(UnionResourceResult source) {
        super();
        if (source == null) return;
        this.success = source.success;
        this.message = source.message;
        this.info = copyOf(source.info);
        this.limit = source.limit;
    }

    public UnionResourceResult() {
        super();
    }

    /**
     * Stores value under the field for tag; an unknown tag is ignored, and the method returns this
     * for chaining.
     */
    public final UnionResourceResult fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_SUCCESS: {
                this.success = (Boolean) value;
                break;
            }
            case TAG_MESSAGE: {
                this.message = (String) value;
                break;
            }
            case TAG_INFO: {
                this.info = immutableCopyOf((List<UnionResourceInfo>) value);
                break;
            }
            case TAG_LIMIT: {
                this.limit = (UnionResourceLimit) value;
                break;
            }
        }
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UnionResourceResult)) return false;
        UnionResourceResult that = (UnionResourceResult) o;
        // Compares all four fields pairwise; the class is final, so the instanceof check keeps the
        // comparison symmetric.
        return equals(this.success, that.success)
                && equals(this.message, that.message)
                && equals(this.info, that.info)
                && equals(this.limit, that.limit);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With every field null, the result goes 0, 0, then 1 for the null info list, then 37
            // after limit; so an empty result hashes to 37.
            result = this.success != null ? this.success.hashCode() : 0;
            result = result * 37 + (this.message != null ? this.message.hashCode() : 0);
            result = result * 37 + (this.info != null ? this.info.hashCode() : 1);
            result = result * 37 + (this.limit != null ? this.limit.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * These constants are declared after the annotations that use them; Java allows that because
     * they are compile-time constants.
     */
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_MESSAGE = 2;
    public static final int TAG_INFO = 3;
    public static final int TAG_LIMIT = 4;
}
