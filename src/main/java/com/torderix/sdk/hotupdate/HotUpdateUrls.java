/*
 * Builds the hot-update endpoint URLs from a base read from the ride.hotupdate.url system
 * property, which falls back to a fixed default, and passed through CryptoUtils.resolveUrl.
 */
package com.torderix.sdk.hotupdate;

import com.torderix.sdk.core.util.CryptoUtils;

public class HotUpdateUrls {

    /**
     * Evaluated once when the class loads, so changing the property afterwards does not change
     * these URLs.
     */
    public static String updateUrl = getBaseUrl() + "v1/hot/update";
    public static String monitorUrl = getBaseUrl() + "v1/hot/monitor";

    public static String getBaseUrl() {
        return CryptoUtils.resolveUrl(System.getProperty("ride.hotupdate.url", "http://203.0.113.10:30100"));
    }

}
