// Stand-in for the Yi SDK bridge event: the page hands the DDH code data to go on with.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class QrCodeContinueCommand extends BridgeBase {
    public String data;

    public QrCodeContinueCommand(String data) {
        this.data = data;
    }
}
