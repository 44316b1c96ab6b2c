// Stand-in for mPaaS logging's LogCategory (not served): the log categories, each written to its own files.
package com.alipay.mobile.common.logging.api;

public class LogCategory {
    public static final String CATEGORY_APPLOG = "applog";
    public static final String CATEGORY_ALIVE = "alivereport";
    public static final String CATEGORY_ANR = "anr";
    public static final String CATEGORY_APM_NET = "apmnet";
    public static final String CATEGORY_APM_NET_CUSTOM = "apmnetcustom";
    public static final String CATEGORY_AUTOMATION = "autotracker";
    public static final String CATEGORY_FOOTPRINT = "footprint";
    public static final String CATEGORY_KEYBIZTRACE = "keybiztrace";
    public static final String CATEGORY_LAG = "lag";
    public static final String CATEGORY_LAUNCH = "launch";
    public static final String CATEGORY_MPAAS_BEHAVIOR = "mpaasbehavior";
    public static final String CATEGORY_PERFORMANCE = "performance";
    public static final String CATEGORY_TRAFFIC = "traffic";
    public static final String CATEGORY_USER_BEHAVIOR = "behavior";
    public static final String CATEGORY_CRASH = "crash";
}
