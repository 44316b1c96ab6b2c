// Stand-in for the ride SDK's web cache folder names.
package com.torderix.sdk.core.util;

public final class CacheConfig {

    public static final String cacheDir = "bwt_web_cache";
    public static final String WEB_CACHE_DIR = "bwt_web_cache";

    private CacheConfig() {
    }
}
