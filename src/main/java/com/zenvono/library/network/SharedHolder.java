/*
 * Holds one eagerly created, stateless instance returned by `getInstance`.
 */
package com.zenvono.library.network;

public final class SharedHolder {
    public static SharedHolder INSTANCE;

    static {
        INSTANCE = new SharedHolder();
    }

    public static SharedHolder getInstance() {
        return INSTANCE;
    }
}
