// Stand-in for the mPaaS RPC's RpcInterceptor (not served): runs around calls of methods with its annotation.
package com.alipay.mobile.common.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public interface RpcInterceptor {
    /** False stops the call. */
    boolean preHandle(Method method, Object[] args, Annotation annotation);

    void postHandle(Method method, Object result, Annotation annotation);

    /** False swallows the exception (the call then returns null). */
    boolean exceptionHandle(Method method, RpcException exception, Annotation annotation);
}
