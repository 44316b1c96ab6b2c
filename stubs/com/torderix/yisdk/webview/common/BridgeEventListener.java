// Stand-in for the Yi SDK bridge's event listener (the QR code page).
package com.torderix.yisdk.webview.common;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public interface BridgeEventListener {
    void onBridgeEvent(BridgeBase event);
}
