// Stand-in for the ride SDK's string check.
package com.torderix.sdk.core.common;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
