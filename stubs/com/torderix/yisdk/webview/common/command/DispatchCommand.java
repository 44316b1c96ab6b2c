// Stand-in for the Yi SDK bridge event: an event to send to the page.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class DispatchCommand extends BridgeBase {
    public String name;
    public String data;

    public DispatchCommand(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
