// Stand-in for the Yi SDK bridge event: the page asks for the location.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class LocationCommand extends BridgeBase {

    public LocationCommand() {
    }
}
