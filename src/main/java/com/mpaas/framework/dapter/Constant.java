/*
 * Holds the MPFramework log tag as a shared constant.
 */
package com.mpaas.framework.dapter;

public class Constant {
    public static final String TAG = "MPFramework";
}
