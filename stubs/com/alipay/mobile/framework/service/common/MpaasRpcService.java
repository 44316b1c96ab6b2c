// Stand-in for the mPaaS MGS RpcService (not served): the same service for apps without the framework.
package com.alipay.mobile.framework.service.common;

public interface MpaasRpcService extends RpcService {
}
