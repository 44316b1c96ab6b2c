// Stand-in for the mPaaS RPC's RpcHeader (not served): the headers of an RPC answer.
package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;

public class RpcHeader {
    public HttpUrlHeader httpUrlHeader;

    public RpcHeader(HttpUrlHeader httpUrlHeader) {
        this.httpUrlHeader = httpUrlHeader;
    }
}
