// Stand-in for the mPaaS RPC's RpcException (not served): a failed call with its code and message.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    public static final int NETWORK_ERROR = 2;

    private final int code;
    private final String msg;

    public RpcException(int code, String msg) {
        super("RPC failed (" + code + "): " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
