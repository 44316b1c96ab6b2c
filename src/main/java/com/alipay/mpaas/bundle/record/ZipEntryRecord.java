/*
 * Wire protobuf message describing one entry of an archive: a required EntryType, then name, path,
 * sizes, numbered integer fields, flags, a digest bytes field and an OpType. Every field is a
 * nullable boxed value that stays null until set, and the DEFAULT_ constants hold the per-field
 * defaults. equals compares all fifteen fields, and hashCode folds the same fields, in the same
 * tag order, into a value cached in the hashCode field inherited from Message. ZipFileRecord holds
 * lists of these records, so its own equals and hashCode depend on both methods here.
 */
package com.alipay.mpaas.bundle.record;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class ZipEntryRecord extends Message {
    /**
     * Numeric defaults are zero and digest defaults to an empty ByteString; the enum defaults,
     * CHANGE and DIRECTORY, are the zero-valued constant of each enum.
     */
    public static final Long DEFAULT_COMPRESSEDSIZE = 0L;
    public static final ByteString DEFAULT_DIGEST = ByteString.EMPTY;
    public static final Integer DEFAULT_FLAGS = 0;
    public static final Integer DEFAULT_INT32FIELD12 = 0;
    public static final Long DEFAULT_INT64FIELD6 = 0L;
    public static final Long DEFAULT_INT64FIELD7 = 0L;
    public static final Long DEFAULT_INT64FIELD8 = 0L;
    public static final Long DEFAULT_INT64FIELD9 = 0L;
    public static final Long DEFAULT_INT64FIELD10 = 0L;
    public static final OpType DEFAULT_OP = OpType.CHANGE;
    public static final Long DEFAULT_ORIGINALSIZE = 0L;
    public static final EntryType DEFAULT_TYPE = EntryType.DIRECTORY;
    /**
     * Declaration order differs from tag order; on the wire each field is identified by its tag
     * number alone, so renumbering a tag breaks compatibility with data already written.
     */
    @ProtoField(tag = 5, type = Datatype.INT64)
    public Long compressedSize;
    @ProtoField(tag = 13, type = Datatype.BYTES)
    public ByteString digest;
    @ProtoField(tag = 11, type = Datatype.INT32)
    public Integer flags;
    @ProtoField(tag = 12, type = Datatype.INT32)
    public Integer int32Field12;
    @ProtoField(tag = 6, type = Datatype.INT64)
    public Long int64Field6;
    @ProtoField(tag = 7, type = Datatype.INT64)
    public Long int64Field7;
    @ProtoField(tag = 8, type = Datatype.INT64)
    public Long int64Field8;
    @ProtoField(tag = 9, type = Datatype.INT64)
    public Long int64Field9;
    @ProtoField(tag = 10, type = Datatype.INT64)
    public Long int64Field10;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String name;
    @ProtoField(tag = 15, type = Datatype.ENUM)
    public OpType op;
    @ProtoField(tag = 4, type = Datatype.INT64)
    public Long originalSize;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public String path;
    @ProtoField(tag = 14, type = Datatype.STRING)
    public String stringField14;
    /**
     * The only field labelled REQUIRED; all the others are optional and may stay null.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.ENUM)
    public EntryType type;

    @Override
    public final boolean equals(Object o) {
        // The same instance is equal at once; otherwise the argument must be a ZipEntryRecord and
        // every field must match through Message's two-argument equals helper, so a field that is
        // null on both sides counts as equal.
        boolean equal = true;
        if (o != this) {
            if (!(o instanceof ZipEntryRecord)) {
                equal = false;
            } else {
                ZipEntryRecord zipEntryRecord = (ZipEntryRecord) o;
                // Fields are checked in tag order, 1 through 15, and the chain stops at the first
                // mismatch.
                if (!equals(this.type, zipEntryRecord.type) || !equals(this.name,
                        zipEntryRecord.name) || !equals(this.path, zipEntryRecord.path) || !equals(
                        this.originalSize,
                        zipEntryRecord.originalSize) || !equals(this.compressedSize,
                        zipEntryRecord.compressedSize) || !equals(this.int64Field6,
                        zipEntryRecord.int64Field6) || !equals(this.int64Field7,
                        zipEntryRecord.int64Field7) || !equals(this.int64Field8,
                        zipEntryRecord.int64Field8) || !equals(this.int64Field9,
                        zipEntryRecord.int64Field9) || !equals(this.int64Field10,
                        zipEntryRecord.int64Field10) || !equals(this.flags,
                        zipEntryRecord.flags) || !equals(this.int32Field12,
                        zipEntryRecord.int32Field12) || !equals(this.digest,
                        zipEntryRecord.digest) || !equals(this.stringField14,
                        zipEntryRecord.stringField14) || !equals(this.op,
                        zipEntryRecord.op)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // i ends up holding op's hash and stays 0 when op is null.
        int i = 0;
        // Zero in the cache means "not computed yet", so a record whose folded hash happens to be
        // 0 is recomputed on every call.
        int i2 = this.hashCode;
        if (i2 == 0) {
            int hashCode;
            // Polynomial fold h = h * 37 + fieldHash in tag order, with a null field contributing
            // 0; the two temporaries take turns as the running total. Example: with only type set
            // to hash t, the result is t * 37^14, with int overflow wrapping.
            if (this.type != null) {
                hashCode = this.type.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode *= 37;
            if (this.name != null) {
                i2 = this.name.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.path != null) {
                hashCode = this.path.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (i2 + hashCode) * 37;
            if (this.originalSize != null) {
                i2 = this.originalSize.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.compressedSize != null) {
                hashCode = this.compressedSize.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (i2 + hashCode) * 37;
            if (this.int64Field6 != null) {
                i2 = this.int64Field6.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.int64Field7 != null) {
                hashCode = this.int64Field7.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (i2 + hashCode) * 37;
            if (this.int64Field8 != null) {
                i2 = this.int64Field8.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.int64Field9 != null) {
                hashCode = this.int64Field9.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (i2 + hashCode) * 37;
            if (this.int64Field10 != null) {
                i2 = this.int64Field10.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.flags != null) {
                hashCode = this.flags.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (i2 + hashCode) * 37;
            if (this.int32Field12 != null) {
                i2 = this.int32Field12.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.digest != null) {
                hashCode = this.digest.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (i2 + hashCode) * 37;
            if (this.stringField14 != null) {
                i2 = this.stringField14.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.op != null) {
                i = this.op.hashCode();
            }
            // The result is cached, and nothing in this class clears the cache. A public field
            // changed after the first call therefore leaves a stale hash.
            this.hashCode = i2 + i;
            i2 = this.hashCode;
        }
        return i2;
    }
}
