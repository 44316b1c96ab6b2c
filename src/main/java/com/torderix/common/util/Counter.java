/*
 * A mutable int holder whose value starts at 1.
 */
package com.torderix.common.util;

public final class Counter {
    public int value = Math.abs(1);
}
