// Stand-in for the Yi SDK bridge event: the page asks for a DDH bus code.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class DDHQrCodeCommand extends BridgeBase {
    public String userMobile;
    public String cityName;
    public String extraParam;

    public DDHQrCodeCommand(String userMobile, String cityName, String extraParam) {
        this.userMobile = userMobile;
        this.cityName = cityName;
        this.extraParam = extraParam;
    }
}
