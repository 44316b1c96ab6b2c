// Stand-in for the ride SDK's text check.
package com.torderix.sdk.core.helper;

public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
