/*
 * Lists the points at which a resource request can be made; each constant carries the protobuf
 * number that getValue returns, and STUNKNOWN, with number 0, is the request's default.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * 启动时机<br/>
 */
public enum UnionStartTimingType implements ProtoEnum {

    STUNKNOWN(0),

    START(1),

    BACKGROUND(2),

    USER(3),

    SYNC(4);

    private final int value;

    UnionStartTimingType(int value) {
        this.value = value;
    }

    /**
     * Return the constant value of this enum.
     */
    @Override
    public final int getValue() {
        return value;
    }
}
