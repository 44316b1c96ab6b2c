/*
 * Declares the user module, which only reports its name through getModuleName.
 */
package com.torderix.yisdk.jsbridge.api;

public class UserApi {

    private static final String MODULE_NAME = "user";

    public static String getModuleName() {
        return MODULE_NAME;
    }

}
