package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * @ClassName : UnionPlatformType.java <br>
 * @Description : proto file model
 */
public enum UnionPlatformType implements ProtoEnum {
    /**
     * Encoded values; renumbering breaks agreement with already encoded messages.
     */
    android(0),
    ios(1);

    private final int value;

    private UnionPlatformType(int value) {
        this.value = value;
    }
    
    @Override
    public final int getValue() {
        return value;
    }
}
