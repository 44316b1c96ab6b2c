/*
 * RPC interface for fetching dynamic resources. Its one operation takes the protobuf request model
 * and returns the protobuf result, which WireLiteWrapper turns into wrapper objects.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

/**
 * 获取动态资源
 */
public interface UnionResourceFacade {
    
    @OperationType("alipay.client.getUnionResource")
    @SignCheck
    public UnionResourceResult getUnionResource(UnionResourceRequest request);

}
