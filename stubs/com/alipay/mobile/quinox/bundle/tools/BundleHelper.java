// Stand-in for Quinox's BundleHelper (not served): splits a bundle key of the form name@version.
package com.alipay.mobile.quinox.bundle.tools;

public class BundleHelper {
    public static String keyToName(String key) {
        int at = key.lastIndexOf('@');
        return at < 0 ? key : key.substring(0, at);
    }

    /** The part after the last '@', or null when the key has no version. */
    public static String keyToVersion(String key) {
        int at = key.lastIndexOf('@');
        return at < 0 ? null : key.substring(at + 1);
    }
}
