// Stand-in for the Yi SDK bridge event: the page sets the right title-bar button.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class RightButtonCommand extends BridgeBase {
    public String text;
    public String imageUrl;
    public String callback;
    public String param;

    public RightButtonCommand(String text, String imageUrl, String callback, String param) {
        this.text = text;
        this.imageUrl = imageUrl;
        this.callback = callback;
        this.param = param;
    }
}
