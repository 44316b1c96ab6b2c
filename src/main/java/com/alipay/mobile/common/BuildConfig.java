package com.alipay.mobile.common;

public final class BuildConfig {
    public static final String APPLICATION_ID = "";
    
    
    public static final String BUILD_TYPE = "release";
    
    
    public static final String FLAVOR = "";
    
    
    public static final int VERSION_CODE = 200;
    
    
    public static final String VERSION_NAME = "2.0.0";
    
    
    public static final String BUNDLE_VERSION = "1.8.2.201222104009";
    
    
    public static final String BUNDLE_NAME = "android-phone-mobilesdk-common";
    
    
    public static final boolean DEBUG = false;
}
