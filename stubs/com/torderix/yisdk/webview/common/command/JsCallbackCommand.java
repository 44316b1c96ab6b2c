// Stand-in for the Yi SDK bridge event: a page callback for the page with this id and tag.
package com.torderix.yisdk.webview.common.command;

import com.torderix.yisdk.webview.common.bridge.BridgeBase;

public final class JsCallbackCommand extends BridgeBase {
    public long id;
    public String tag;
    public String functionName;
    public String params;

    public JsCallbackCommand(long id, String tag, String functionName, String params) {
        this.id = id;
        this.tag = tag;
        this.functionName = functionName;
        this.params = params;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getParams() {
        return params;
    }
}
