// Stand-in for the push SDK's ConfigDefaults (not served): default connection settings.
package com.alipay.pushsdk.util;

public class ConfigDefaults {
    /** Socket timeout in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 30000;
}
