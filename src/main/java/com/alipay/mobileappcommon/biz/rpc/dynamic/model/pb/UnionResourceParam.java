/*
 * Describes a resource request as a Wire protobuf message with eight nullable fields. Tag 1 is a
 * biz-type enum, three tags hold repeated lists (UUID and bizScene of strings, resourceIdv of
 * messages), and the rest are single strings or one int. Fields are set through the copy
 * constructor or fillTagValue. Equals and the cached hashCode both cover all eight fields.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnionResourceParam extends Message {
    public static final int TAG_BIZSCENE = 8;
    public static final int TAG_BIZTYPE = 1;
    public static final int TAG_BUSINESS = 5;
    public static final int TAG_CHECKNEW = 7;
    public static final int TAG_ISSUEDESC = 4;
    public static final int TAG_RESOURCEIDV = 6;
    public static final int TAG_UPDATEVERSION = 3;
    public static final int TAG_UUID = 2;
    /**
     * Constructors do not apply these defaults, so fields start null. The list defaults are
     * shared, unmodifiable empty lists, and checkNew defaults to 0.
     */
    public static final UnionResourceBizType DEFAULT_BIZTYPE = UnionResourceBizType.UNKNOWN;
    public static final List<String> DEFAULT_UUID = Collections.emptyList();
    public static final String DEFAULT_UPDATEVERSION = "";
    public static final String DEFAULT_ISSUEDESC = "";
    public static final String DEFAULT_BUSINESS = "";
    public static final List<UnionResourceIdv> DEFAULT_RESOURCEIDV = Collections.emptyList();
    public static final Integer DEFAULT_CHECKNEW = 0;
    public static final List<String> DEFAULT_BIZSCENE = Collections.emptyList();
    @ProtoField(tag = TAG_BIZTYPE, type = Message.Datatype.ENUM)
    public UnionResourceBizType bizType;
    /**
     * Tags 2 and 8 are repeated strings, and tag 6 is a repeated message list with no Datatype.
     */
    @ProtoField(tag = TAG_UUID, type = Message.Datatype.STRING, label = Message.Label.REPEATED)
    public List<String> UUID;
    @ProtoField(tag = TAG_UPDATEVERSION, type = Message.Datatype.STRING)
    public String updateVersion;
    @ProtoField(tag = TAG_ISSUEDESC, type = Message.Datatype.STRING)
    public String issueDesc;
    @ProtoField(tag = TAG_BUSINESS, type = Message.Datatype.STRING)
    public String business;
    @ProtoField(tag = TAG_RESOURCEIDV, label = Message.Label.REPEATED)
    public List<UnionResourceIdv> resourceIdv;
    @ProtoField(tag = TAG_CHECKNEW, type = Message.Datatype.INT32)
    public Integer checkNew;
    @ProtoField(tag = TAG_BIZSCENE, type = Message.Datatype.STRING, label = Message.Label.REPEATED)
    public List<String> bizScene;
    
    public UnionResourceParam() {
    }
    
    /**
     * A null argument leaves every field null. All three lists pass through copyOf, while bizType,
     * the strings and checkNew are assigned by reference.
     */
    public UnionResourceParam(final UnionResourceParam other) {
        super();
        if (other != null) {
            this.bizType = other.bizType;
            this.UUID = copyOf(other.UUID);
            this.updateVersion = other.updateVersion;
            this.issueDesc = other.issueDesc;
            this.business = other.business;
            this.resourceIdv = copyOf(other.resourceIdv);
            this.checkNew = other.checkNew;
            this.bizScene = copyOf(other.bizScene);
        }
    }
    
    /**
     * Each list tag stores immutableCopyOf of the given list, and each scalar tag stores a cast.
     * Unknown tags are ignored, and the method returns this.
     */
    public final UnionResourceParam fillTagValue(final int tag, final Object value) {
        switch (tag) {
            case TAG_BIZTYPE: {
                this.bizType = (UnionResourceBizType)value;
                break;
            }
            case TAG_UUID: {
                this.UUID = immutableCopyOf((List<String>)value);
                break;
            }
            case TAG_UPDATEVERSION: {
                this.updateVersion = (String)value;
                break;
            }
            case TAG_ISSUEDESC: {
                this.issueDesc = (String)value;
                break;
            }
            case TAG_BUSINESS: {
                this.business = (String)value;
                break;
            }
            case TAG_RESOURCEIDV: {
                this.resourceIdv = immutableCopyOf((List<UnionResourceIdv>)value);
                break;
            }
            case TAG_CHECKNEW: {
                this.checkNew = (Integer)value;
                break;
            }
            case TAG_BIZSCENE: {
                this.bizScene = immutableCopyOf((List<String>)value);
                break;
            }
        }
        return this;
    }
    
    /**
     * Returns true for the same instance and false for a non-UnionResourceParam. Otherwise it
     * compares all eight fields in tag order, stopping at the first difference.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o != this) {
            if (!(o instanceof UnionResourceParam)) {
                return false;
            }
            final UnionResourceParam unionResourceParam = (UnionResourceParam)o;
            if (!this.equals(this.bizType, unionResourceParam.bizType) || !this.equals(this.UUID, unionResourceParam.UUID) || !this.equals(this.updateVersion, unionResourceParam.updateVersion) || !this.equals(this.issueDesc, unionResourceParam.issueDesc) || !this.equals(this.business, unionResourceParam.business) || !this.equals(this.resourceIdv, unionResourceParam.resourceIdv) || !this.equals(this.checkNew, unionResourceParam.checkNew) || !this.equals(this.bizScene, unionResourceParam.bizScene)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Caches the result in the inherited hashCode field, where 0 means not yet computed.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            // Null scalars add 0 and null lists add 1. For a param with every field null, the
            // running value reaches 69343994 before the final multiplication by 37. That product,
            // 2565727778, wraps in int arithmetic to -1729239518. Adding 1 for the null bizScene
            // gives -1729239517, a nonzero value that then stays cached.
            final int n = ((((((((this.bizType != null) ? this.bizType.hashCode() : 0) * 37 + ((this.UUID != null) ? this.UUID.hashCode() : 1)) * 37 + ((this.updateVersion != null) ? this.updateVersion.hashCode() : 0)) * 37 + ((this.issueDesc != null) ? this.issueDesc.hashCode() : 0)) * 37 + ((this.business != null) ? this.business.hashCode() : 0)) * 37 + ((this.resourceIdv != null) ? this.resourceIdv.hashCode() : 1)) * 37 + ((this.checkNew != null) ? this.checkNew.hashCode() : 0)) * 37;
            int hashCode2;
            if (this.bizScene != null) {
                hashCode2 = this.bizScene.hashCode();
            }
            else {
                hashCode2 = 1;
            }
            hashCode = n + hashCode2;
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
