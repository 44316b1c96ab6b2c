/*
 * Names the two download channels as a Wire protobuf enum, with CDN as 0 and CLOUDID as 1;
 * getValue supplies that number for encoding.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.ProtoEnum;

/**
 * @ClassName : UnionDownloadType.java <br>
 * @Description : proto file model
 */
public enum UnionDownloadType implements ProtoEnum {
    CDN(0),
    CLOUDID(1);

    private final int value;

    private UnionDownloadType(int value) {
        this.value = value;
    }
    
    @Override
    public final int getValue() {
        return value;
    }
}
