package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * 存储类型<br/>
 */
public enum UnionStoreType implements ProtoEnum {

    /**
     * getValue returns these numbers for the wire. Renumbering changes decoding.
     */
    SD(0),

    MEM(1);

    private final int value;

    UnionStoreType(int value) {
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
