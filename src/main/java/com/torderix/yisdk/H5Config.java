/*
 * One shared set of page addresses: the local index and pre-auth pages bundled as assets, and a
 * server URL read from the ride.h5.url system property with a built-in fallback. BwtYiiSdk
 * overwrites the index and server values.
 */
package com.torderix.yisdk;

/**
 * @file H5Config.java
 */
public final class H5Config {
    String localIndexUrl = "file:///android_asset/H5/index.html#/";
    public String preAuthUrl = "file:///android_asset/H5/preAuth.html#/";
    public String serverUrl = System.getProperty("ride.h5.url", "https://h5.example/test210");

    private H5Config() {
    }

    public static final class H5ConfigHolder {
        private static final H5Config INSTANCE = new H5Config();

        public static H5Config getInstance() {
            return INSTANCE;
        }
    }
}
