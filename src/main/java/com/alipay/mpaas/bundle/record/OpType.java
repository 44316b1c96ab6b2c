/*
 * Wire protobuf enum for the operation recorded on an entry; getValue returns each constant's wire
 * number, with CHANGE as zero.
 */
package com.alipay.mpaas.bundle.record;

import com.squareup.wire.ProtoEnum;

public enum OpType implements ProtoEnum {
    CHANGE(0),
    REMOVE(1),
    ADD(2),
    NOCHANGE(3);

    private final int value;

    private OpType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
