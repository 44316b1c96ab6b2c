// Stand-in for the Yi SDK bridge event: the page sets the title.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class TitleCommand extends BridgeBase {
    public String title;

    public TitleCommand(String title) {
        this.title = title;
    }
}
