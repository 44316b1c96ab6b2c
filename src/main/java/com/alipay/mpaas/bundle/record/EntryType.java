/*
 * Wire protobuf enum for the kind of a zip entry record; getValue returns the wire number given to
 * each constant.
 */
package com.alipay.mpaas.bundle.record;

import com.squareup.wire.ProtoEnum;

public enum EntryType implements ProtoEnum {
    DIRECTORY(0),
    FILE(1),
    ZIP(2),
    SEVEN_Z(3);

    private final int value;

    private EntryType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
