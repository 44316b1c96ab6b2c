/*
 * A BridgeBase subtype with no fields or methods of its own.
 */
package com.torderix.yisdk.webview.common.bridge;

public class BridgeResponse extends BridgeBase {
}
