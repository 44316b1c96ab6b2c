// Stand-in for the bundle resource library's resource id helper: the package byte of an id 0xPPTTEEEE.
package com.evletix.res.utils;

public final class ResIdUtils {

    private ResIdUtils() {
    }

    public static int getPackageId(int resId) {
        return (resId >>> 24) & 0xFF;
    }
}
