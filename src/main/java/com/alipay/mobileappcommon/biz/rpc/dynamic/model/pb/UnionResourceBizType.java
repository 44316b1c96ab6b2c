package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * @ClassName : UnionResourceBizType.java <br>
 * @Description : proto file model
 */
public enum UnionResourceBizType implements ProtoEnum {
    /**
     * Encoded values; UNKNOWN is 0 and is the default bizType in UnionResourceInfo, so never
     * renumber.
     */
    UNKNOWN(0),
    HOTPATCH(1),
    BUNDLE(2),
    BIRDNEST(3),
    NEBULA(4),
    IOSDYNAMIC(5),
    CMD(6),
    RESOURCE(7),
    IOSFRAMEWORK(8);

    private final int value;

    private UnionResourceBizType(int value) {
        this.value = value;
    }
    
    @Override
    public final int getValue() {
        return value;
    }
}
