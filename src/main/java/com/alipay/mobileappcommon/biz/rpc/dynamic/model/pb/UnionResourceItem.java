/*
 * Models one resource entry as a Wire protobuf message: 24 public, nullable fields, each bound by
 * @ProtoField to one tag from 1 to 24 with a STRING, ENUM, INT32, BYTES or repeated-message wire
 * type. Values arrive through the copy constructor or through fillTagValue, which maps a tag
 * number to its field and casts the value. Equals compares every field, and hashCode folds the
 * same fields into one int that it caches on the instance. The fields should be filled before the
 * first hashCode call, because later calls return the cached value.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class UnionResourceItem extends Message {
    public static final int TAG_BUSINESS = 7;
    public static final int TAG_DIFFCONTENT = 17;
    public static final int TAG_DIFFFILESIZE = 24;
    public static final int TAG_DIFFMD5 = 15;
    public static final int TAG_DIFFURL = 16;
    public static final int TAG_DOWNLOADTYPE = 8;
    public static final int TAG_FILECONTENT = 6;
    public static final int TAG_FILEDATA = 14;
    public static final int TAG_FILEID = 22;
    public static final int TAG_FILEMD5 = 4;
    public static final int TAG_FILESIZE = 23;
    public static final int TAG_FILEURL = 5;
    public static final int TAG_FRAMEWORKID = 18;
    public static final int TAG_IMGNAME = 21;
    public static final int TAG_ISSUEDESC = 12;
    public static final int TAG_LAZYLOAD = 13;
    public static final int TAG_QUICKRUN = 19;
    public static final int TAG_RESEXTRADATA = 11;
    public static final int TAG_RESID = 1;
    public static final int TAG_RESSTATUS = 10;
    public static final int TAG_RESTARTAPP = 20;
    public static final int TAG_RESTYPE = 3;
    public static final int TAG_RESVERSION = 2;
    public static final int TAG_STORETYPE = 9;
    /**
     * None of the constructors here assign these defaults, so an unset field stays null. Code that
     * reads a field must fall back to the matching DEFAULT_ value itself.
     */
    public static final String DEFAULT_RESID = "";
    public static final String DEFAULT_RESVERSION = "";
    public static final String DEFAULT_RESTYPE = "";
    public static final String DEFAULT_FILEMD5 = "";
    public static final String DEFAULT_FILEURL = "";
    public static final String DEFAULT_FILECONTENT = "";
    public static final String DEFAULT_BUSINESS = "";
    /**
     * The enum defaults use CDN and MEM. The integer defaults are not all zero: resStatus and
     * quickRun default to 1, while lazyLoad, restartApp and both size fields default to 0.
     */
    public static final UnionDownloadType DEFAULT_DOWNLOADTYPE = UnionDownloadType.CDN;
    public static final UnionStoreType DEFAULT_STORETYPE = UnionStoreType.MEM;
    public static final Integer DEFAULT_RESSTATUS = 1;
    /**
     * This is one shared empty list from Collections.emptyList, so it cannot be modified.
     */
    public static final List<UnionExtraData> DEFAULT_RESEXTRADATA = Collections.emptyList();
    public static final String DEFAULT_ISSUEDESC = "";
    public static final Integer DEFAULT_LAZYLOAD = 0;
    public static final ByteString DEFAULT_FILEDATA = ByteString.EMPTY;
    public static final String DEFAULT_DIFFMD5 = "";
    public static final String DEFAULT_DIFFURL = "";
    public static final String DEFAULT_DIFFCONTENT = "";
    public static final String DEFAULT_FRAMEWORKID = "";
    public static final Integer DEFAULT_QUICKRUN = 1;
    public static final Integer DEFAULT_RESTARTAPP = 0;
    public static final String DEFAULT_IMGNAME = "";
    public static final String DEFAULT_FILEID = "";
    public static final Integer DEFAULT_FILESIZE = 0;
    public static final Integer DEFAULT_DIFFFILESIZE = 0;
    @ProtoField(tag = TAG_RESID, type = Message.Datatype.STRING)
    public String resId;
    @ProtoField(tag = TAG_RESVERSION, type = Message.Datatype.STRING)
    public String resVersion;
    @ProtoField(tag = TAG_RESTYPE, type = Message.Datatype.STRING)
    public String resType;
    @ProtoField(tag = TAG_FILEMD5, type = Message.Datatype.STRING)
    public String fileMD5;
    @ProtoField(tag = TAG_FILEURL, type = Message.Datatype.STRING)
    public String fileUrl;
    @ProtoField(tag = TAG_FILECONTENT, type = Message.Datatype.STRING)
    public String fileContent;
    @ProtoField(tag = TAG_BUSINESS, type = Message.Datatype.STRING)
    public String business;
    @ProtoField(tag = TAG_DOWNLOADTYPE, type = Message.Datatype.ENUM)
    public UnionDownloadType downloadType;
    @ProtoField(tag = TAG_STORETYPE, type = Message.Datatype.ENUM)
    public UnionStoreType storeType;
    @ProtoField(tag = TAG_RESSTATUS, type = Message.Datatype.INT32)
    public Integer resStatus;
    /**
     * This is the only field that has a label but no Datatype, making it the one repeated,
     * nested-message field in the item.
     */
    @ProtoField(tag = TAG_RESEXTRADATA, label = Message.Label.REPEATED)
    public List<UnionExtraData> resExtraData;
    @ProtoField(tag = TAG_ISSUEDESC, type = Message.Datatype.STRING)
    public String issueDesc;
    @ProtoField(tag = TAG_LAZYLOAD, type = Message.Datatype.INT32)
    public Integer lazyLoad;
    /**
     * Holds raw bytes as an okio ByteString, which is immutable, so sharing one instance between
     * copies cannot leak changes.
     */
    @ProtoField(tag = TAG_FILEDATA, type = Message.Datatype.BYTES)
    public ByteString fileData;
    @ProtoField(tag = TAG_DIFFMD5, type = Message.Datatype.STRING)
    public String diffMD5;
    @ProtoField(tag = TAG_DIFFURL, type = Message.Datatype.STRING)
    public String diffUrl;
    @ProtoField(tag = TAG_DIFFCONTENT, type = Message.Datatype.STRING)
    public String diffContent;
    @ProtoField(tag = TAG_FRAMEWORKID, type = Message.Datatype.STRING)
    public String frameworkId;
    @ProtoField(tag = TAG_QUICKRUN, type = Message.Datatype.INT32)
    public Integer quickRun;
    @ProtoField(tag = TAG_RESTARTAPP, type = Message.Datatype.INT32)
    public Integer restartApp;
    @ProtoField(tag = TAG_IMGNAME, type = Message.Datatype.STRING)
    public String imgName;
    @ProtoField(tag = TAG_FILEID, type = Message.Datatype.STRING)
    public String fileId;
    @ProtoField(tag = TAG_FILESIZE, type = Message.Datatype.INT32)
    public Integer fileSize;
    @ProtoField(tag = TAG_DIFFFILESIZE, type = Message.Datatype.INT32)
    public Integer diffFileSize;
    
    
    /**
     * Leaves all 24 fields null, including the list field.
     */
    public UnionResourceItem() {
    }
    
    /**
     * A null argument yields an item with every field null instead of an exception. The list field
     * goes through copyOf, while every other field is assigned by reference. Those other fields
     * hold Strings, Integers, enums or a ByteString, which are all immutable, so sharing them is
     * harmless.
     */
    public UnionResourceItem(final UnionResourceItem other) {
        super();
        if (other != null) {
            this.resId = other.resId;
            this.resVersion = other.resVersion;
            this.resType = other.resType;
            this.fileMD5 = other.fileMD5;
            this.fileUrl = other.fileUrl;
            this.fileContent = other.fileContent;
            this.business = other.business;
            this.downloadType = other.downloadType;
            this.storeType = other.storeType;
            this.resStatus = other.resStatus;
            this.resExtraData = copyOf(other.resExtraData);
            this.issueDesc = other.issueDesc;
            this.lazyLoad = other.lazyLoad;
            this.fileData = other.fileData;
            this.diffMD5 = other.diffMD5;
            this.diffUrl = other.diffUrl;
            this.diffContent = other.diffContent;
            this.frameworkId = other.frameworkId;
            this.quickRun = other.quickRun;
            this.restartApp = other.restartApp;
            this.imgName = other.imgName;
            this.fileId = other.fileId;
            this.fileSize = other.fileSize;
            this.diffFileSize = other.diffFileSize;
        }
    }
    
    /**
     * Sets the single field whose tag matches, casting value to that field's type, and returns
     * this so calls can be chained. A value of the wrong type throws ClassCastException at the
     * cast. A null value simply clears the field.
     */
    public final UnionResourceItem fillTagValue(final int tag, final Object value) {
        switch (tag) {
            case TAG_RESID: {
                this.resId = (String)value;
                break;
            }
            case TAG_RESVERSION: {
                this.resVersion = (String)value;
                break;
            }
            case TAG_RESTYPE: {
                this.resType = (String)value;
                break;
            }
            case TAG_FILEMD5: {
                this.fileMD5 = (String)value;
                break;
            }
            case TAG_FILEURL: {
                this.fileUrl = (String)value;
                break;
            }
            case TAG_FILECONTENT: {
                this.fileContent = (String)value;
                break;
            }
            case TAG_BUSINESS: {
                this.business = (String)value;
                break;
            }
            case TAG_DOWNLOADTYPE: {
                this.downloadType = (UnionDownloadType)value;
                break;
            }
            case TAG_STORETYPE: {
                this.storeType = (UnionStoreType)value;
                break;
            }
            case TAG_RESSTATUS: {
                this.resStatus = (Integer)value;
                break;
            }
            // The repeated tag receives a whole list at once and stores the result of
            // immutableCopyOf, rather than appending to any list already held.
            case TAG_RESEXTRADATA: {
                this.resExtraData = immutableCopyOf((List<UnionExtraData>)value);
                break;
            }
            case TAG_ISSUEDESC: {
                this.issueDesc = (String)value;
                break;
            }
            case TAG_LAZYLOAD: {
                this.lazyLoad = (Integer)value;
                break;
            }
            case TAG_FILEDATA: {
                this.fileData = (ByteString)value;
                break;
            }
            case TAG_DIFFMD5: {
                this.diffMD5 = (String)value;
                break;
            }
            case TAG_DIFFURL: {
                this.diffUrl = (String)value;
                break;
            }
            case TAG_DIFFCONTENT: {
                this.diffContent = (String)value;
                break;
            }
            case TAG_FRAMEWORKID: {
                this.frameworkId = (String)value;
                break;
            }
            case TAG_QUICKRUN: {
                this.quickRun = (Integer)value;
                break;
            }
            case TAG_RESTARTAPP: {
                this.restartApp = (Integer)value;
                break;
            }
            case TAG_IMGNAME: {
                this.imgName = (String)value;
                break;
            }
            case TAG_FILEID: {
                this.fileId = (String)value;
                break;
            }
            case TAG_FILESIZE: {
                this.fileSize = (Integer)value;
                break;
            }
            case TAG_DIFFFILESIZE: {
                this.diffFileSize = (Integer)value;
                break;
            }
        }
        // A tag that matches no case falls through the switch untouched, so unknown tags are
        // silently ignored.
        return this;
    }
    
    /**
     * Identity returns true at once, and a non-UnionResourceItem (or null) returns false.
     * Otherwise all 24 fields are compared pair by pair with the inherited two-argument equals
     * helper.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o != this) {
            if (!(o instanceof UnionResourceItem)) {
                return false;
            }
            final UnionResourceItem unionResourceItem = (UnionResourceItem)o;
            // The chain of || stops at the first differing field, so its order only affects speed,
            // not the result.
            if (!this.equals(this.resId, unionResourceItem.resId) || !this.equals(this.resVersion, unionResourceItem.resVersion) || !this.equals(this.resType, unionResourceItem.resType) || !this.equals(this.fileMD5, unionResourceItem.fileMD5) || !this.equals(this.fileUrl, unionResourceItem.fileUrl) || !this.equals(this.fileContent, unionResourceItem.fileContent) || !this.equals(this.business, unionResourceItem.business) || !this.equals(this.downloadType, unionResourceItem.downloadType) || !this.equals(this.storeType, unionResourceItem.storeType) || !this.equals(this.resStatus, unionResourceItem.resStatus) || !this.equals(this.resExtraData, unionResourceItem.resExtraData) || !this.equals(this.issueDesc, unionResourceItem.issueDesc) || !this.equals(this.lazyLoad, unionResourceItem.lazyLoad) || !this.equals(this.fileData, unionResourceItem.fileData) || !this.equals(this.diffMD5, unionResourceItem.diffMD5) || !this.equals(this.diffUrl, unionResourceItem.diffUrl) || !this.equals(this.diffContent, unionResourceItem.diffContent) || !this.equals(this.frameworkId, unionResourceItem.frameworkId) || !this.equals(this.quickRun, unionResourceItem.quickRun) || !this.equals(this.restartApp, unionResourceItem.restartApp) || !this.equals(this.imgName, unionResourceItem.imgName) || !this.equals(this.fileId, unionResourceItem.fileId) || !this.equals(this.fileSize, unionResourceItem.fileSize) || !this.equals(this.diffFileSize, unionResourceItem.diffFileSize)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Computes the hash once and stores it in the inherited hashCode field. Because the stored
     * value is never cleared, a field changed after the first call does not change the returned
     * hash.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.hashCode;
        // Zero means the hash has not been computed yet. A hash that really comes out as 0 would
        // therefore be recomputed on every call.
        if (hashCode == 0) {
            int i = 0;
            // Each step multiplies the running value by 37 and adds the next field's hash, with
            // int overflow wrapping silently. A null scalar adds 0 but a null list adds 1. That 1
            // is then multiplied by 37 thirteen more times, giving an odd and so nonzero result,
            // so an item with every field null still caches its hash.
            final int n = ((((((((((((((((((((((((this.resId != null) ? this.resId.hashCode() : 0) * 37 + ((this.resVersion != null) ? this.resVersion.hashCode() : 0)) * 37 + ((this.resType != null) ? this.resType.hashCode() : 0)) * 37 + ((this.fileMD5 != null) ? this.fileMD5.hashCode() : 0)) * 37 + ((this.fileUrl != null) ? this.fileUrl.hashCode() : 0)) * 37 + ((this.fileContent != null) ? this.fileContent.hashCode() : 0)) * 37 + ((this.business != null) ? this.business.hashCode() : 0)) * 37 + ((this.downloadType != null) ? this.downloadType.hashCode() : 0)) * 37 + ((this.storeType != null) ? this.storeType.hashCode() : 0)) * 37 + ((this.resStatus != null) ? this.resStatus.hashCode() : 0)) * 37 + ((this.resExtraData != null) ? this.resExtraData.hashCode() : 1)) * 37 + ((this.issueDesc != null) ? this.issueDesc.hashCode() : 0)) * 37 + ((this.lazyLoad != null) ? this.lazyLoad.hashCode() : 0)) * 37 + ((this.fileData != null) ? this.fileData.hashCode() : 0)) * 37 + ((this.diffMD5 != null) ? this.diffMD5.hashCode() : 0)) * 37 + ((this.diffUrl != null) ? this.diffUrl.hashCode() : 0)) * 37 + ((this.diffContent != null) ? this.diffContent.hashCode() : 0)) * 37 + ((this.frameworkId != null) ? this.frameworkId.hashCode() : 0)) * 37 + ((this.quickRun != null) ? this.quickRun.hashCode() : 0)) * 37 + ((this.restartApp != null) ? this.restartApp.hashCode() : 0)) * 37 + ((this.imgName != null) ? this.imgName.hashCode() : 0)) * 37 + ((this.fileId != null) ? this.fileId.hashCode() : 0)) * 37 + ((this.fileSize != null) ? this.fileSize.hashCode() : 0)) * 37;
            if (this.diffFileSize != null) {
                i = this.diffFileSize.hashCode();
            }
            // The last field, diffFileSize, is added after the final multiplication by 37 and is
            // not multiplied itself.
            hashCode = n + i;
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
