// Stand-in for the Yi SDK bridge event: a call of a page function, answered under callbackId when one is given.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class JsCallCommand extends BridgeBase {
    public String method;
    public String params;
    public String callbackId;

    public JsCallCommand(String method, String params, String callbackId) {
        this.method = method;
        this.params = params;
        this.callbackId = callbackId;
    }
}
