/*
 * Plain holder pairing a message name with an untyped payload.
 */
package com.torderix.yisdk.jsbridge.model;

//存放信息及其实体

public final class BridgeMessage {
    public String name;
    public Object payload;
}
