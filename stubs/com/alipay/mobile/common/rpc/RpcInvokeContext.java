// Stand-in for the mPaaS RPC's RpcInvokeContext (not served): extra headers and the timeout of one proxy's calls.
package com.alipay.mobile.common.rpc;

import java.util.LinkedHashMap;
import java.util.Map;

public class RpcInvokeContext {
    private final Map<String, String> requestHeaders = new LinkedHashMap<>();
    private long timeout = 30000;

    public void addRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
