/*
 * Plain reply holder. The two-argument constructor marks it successful with code 10000, which
 * BridgeResultCallback treats as success.
 */
package com.torderix.yisdk.gzmetro;

public final class BridgeResponse {
    int code;
    String data;
    String msg;

    public BridgeResponse() {
    }

    public BridgeResponse(String msg, String data) {
        this.code = 10000;
        this.msg = msg;
        this.data = data;
    }
}
