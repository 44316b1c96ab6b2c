/*
 * Wire protobuf message for a whole archive: a required name, an optional comment and version, and
 * a repeated list of ZipEntryRecord entries. equals compares the four fields through Message's
 * null-safe helper, with entries compared as lists, so entry order matters. hashCode folds the
 * same four fields in the same order into the inherited cache.
 */
package com.alipay.mpaas.bundle.record;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ZipFileRecord extends Message {
    /**
     * An unset version defaults to -1, unlike the zero defaults used by ZipEntryRecord's numeric
     * fields.
     */
    public static final List<ZipEntryRecord> DEFAULT_ENTRIES = Collections.emptyList();
    public static final Integer DEFAULT_VERSION = Integer.valueOf(-1);
    @ProtoField(tag = 2, type = Datatype.STRING)
    public String comment;
    @ProtoField(label = Label.REPEATED, tag = 4)
    public List<ZipEntryRecord> entries;
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public String name;
    @ProtoField(tag = 3, type = Datatype.INT32)
    public Integer version;

    @Override
    public final boolean equals(Object o) {
        boolean equal = true;
        if (o != this) {
            if (!(o instanceof ZipFileRecord)) {
                equal = false;
            } else {
                ZipFileRecord zipFileRecord = (ZipFileRecord) o;
                if (!equals(this.name, zipFileRecord.name) || !equals(this.comment,
                        zipFileRecord.comment) || !equals(this.version,
                        zipFileRecord.version) || !equals(this.entries, zipFileRecord.entries)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // a missing entries list hashes as 1
        int i = 1;
        // Zero in the inherited cache means not yet computed; the fold is h * 37 + fieldHash over
        // name, comment, version and entries, with null name, comment or version contributing 0.
        int i2 = this.hashCode;
        if (i2 == 0) {
            int hashCode;
            if (this.name != null) {
                hashCode = this.name.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode *= 37;
            if (this.comment != null) {
                i2 = this.comment.hashCode();
            } else {
                i2 = 0;
            }
            hashCode = (hashCode + i2) * 37;
            if (this.version != null) {
                i2 = this.version.hashCode();
            } else {
                i2 = 0;
            }
            i2 = (hashCode + i2) * 37;
            if (this.entries != null) {
                // List.hashCode combines each ZipEntryRecord's own cached hash in sequence, so
                // reordering entries changes the result.
                i = this.entries.hashCode();
            }
            this.hashCode = i2 + i;
            i2 = this.hashCode;
        }
        return i2;
    }
}
