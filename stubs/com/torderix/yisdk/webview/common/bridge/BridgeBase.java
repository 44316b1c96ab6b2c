// Stand-in for the Yi SDK bridge's event base type: what the page's bridge hands to the page activity.
package com.torderix.yisdk.webview.common.bridge;

public abstract class BridgeBase {
}
