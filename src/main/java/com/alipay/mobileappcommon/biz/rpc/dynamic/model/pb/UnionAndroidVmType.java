/*
 * Lists the Android VM kinds a resource can target as a Wire protobuf enum, each bound to the
 * integer that getValue reports when encoding.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * @ClassName : UnionAndroidVmType.java <br>
 * @Description : proto file model
 */
public enum UnionAndroidVmType implements ProtoEnum {
    ALL(0),
    ART(1),
    Dalvik(2),
    Lemur(3),
    AOC(4);

    private final int value;

    private UnionAndroidVmType(int value) {
        this.value = value;
    }
    
    @Override
    public final int getValue() {
        return value;
    }
}
