/*
 * A BridgeBase subtype carrying a name and a value, both given to its constructor.
 */
package com.torderix.yisdk.webview.common.bridge;

public class BridgeRequest extends BridgeBase {

    public String name;
    public String value;

    public BridgeRequest(String n, String v) {
        name = n;
        value = v;
    }
}
