// Stand-in for the mPaaS framework's RpcService (not served): facade proxies for gateway calls.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.lang.annotation.Annotation;

public interface RpcService {
    <T> T getRpcProxy(Class<T> facade);

    void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor);

    RpcInvokeContext getRpcInvokeContext(Object proxy);
}
