// Stand-in for the Yi SDK bridge event: a message to forward to the page unchanged.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class ForwardCommand extends BridgeBase {
    public String name;
    public String data;

    public ForwardCommand(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
