// Stand-in for the ride SDK's small URL and log helpers.
package com.torderix.sdk.core.util;

import com.torderix.common.util.SignatureHelper;

public final class SdkUtils {

    private SdkUtils() {
    }

    public static String appendSlash(String url) {
        return SignatureHelper.appendSlash(url);
    }

    /** base and path joined by one '/', ending in '/'. */
    public static String joinPath(String base, String path) {
        return appendSlash(appendSlash(base) + path);
    }

    public static void log(String message) {
        SignatureHelper.logConcurrent(message);
    }
}
