/*
 * Receives the outcome of a bridge request: either a BridgeResponse reply or an error message.
 */
package com.torderix.yisdk.gzmetro;

public interface BridgeCallback {
    void onResponse(BridgeResponse bridgeResponse);

    void onError(String msg);
}
