package com.torderix.yisdk.gzmetro;

public final class BridgeResponse {
    int code;
    String data;
    String msg;

    public BridgeResponse() {
    }

    /**
     * Always sets code 10000, which BridgeResultCallback treats as success.
     */
    public BridgeResponse(String str, String str2) {
        this.code = 10000;
        this.msg = str;
        this.data = str2;
    }
}
