/*
 * Global static state: two boolean flags that start false and a one-entry bundle name array, all
 * public and reassignable.
 */
package com.alipay.mobile.framework.app.ui;

/**
 * 框架Activity的静态常量.
 * 
 *
 */
public class ActivityConstants {

    public static boolean judged                   = false;
    public static boolean replace                  = false;
    
    public static  String[] bundleNames = {"android-phone-mobilecommon-ui"};
}
