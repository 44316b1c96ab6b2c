/*
 * Holds one shared PayCallback in a static field; each assignment replaces the previous one.
 */
package com.torderix.yisdk.pay;

public final class CallbackHolder {

    public static PayCallback callback;
}
