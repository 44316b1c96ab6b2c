// Stand-in for the mPaaS RPC's RpcHeaderListener (not served): hears the headers of each RPC answer.
package com.alipay.mobile.common.rpc;

public interface RpcHeaderListener {
    void onRpcHeaderUpdateEvent(RpcHeader rpcHeader);
}
