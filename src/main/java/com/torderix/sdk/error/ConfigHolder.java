/*
 * Provides one shared ConfigHolder, built when the nested InstanceHolder class is first loaded;
 * getToken returns null on every call.
 */
package com.torderix.sdk.error;

public class ConfigHolder {

    private ConfigHolder() {
    }

    public final static ConfigHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getToken() {
        return null;
    }

    public static class InstanceHolder {
        public static final ConfigHolder INSTANCE = new ConfigHolder();

        public static ConfigHolder getInstance() {
            return INSTANCE;
        }
    }
}
