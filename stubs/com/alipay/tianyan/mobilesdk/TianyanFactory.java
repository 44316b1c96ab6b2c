// Stand-in for the Tianyan SDK's factory (not served): holds the bound TianyanContext.
package com.alipay.tianyan.mobilesdk;

public class TianyanFactory {
    private static volatile TianyanContext sContext;

    public static void bind(TianyanContext context) {
        sContext = context;
    }

    public static TianyanContext getTianyanContext() {
        return sContext;
    }
}
