/*
 * Constants for the three supported bridge modes; getModes returns them in ascending order.
 */
package com.torderix.yisdk.jsbridge.model;

// 表示所有的支持的方式
public final class BridgeMode {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    private static final int[] modes = {MODE_SINGLE,MODE_DOUBLE,MODE_TRIPLE};

    public static int[] getModes(){
        // A clone, so callers cannot alter the shared array.
        return modes.clone();
    }

    protected BridgeMode() {
    }
}
