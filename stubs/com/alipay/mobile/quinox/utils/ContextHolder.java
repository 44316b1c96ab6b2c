// Stand-in for Quinox's ContextHolder (not served): the process's application context.
package com.alipay.mobile.quinox.utils;

import android.content.Context;

public class ContextHolder {
    private static volatile Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
