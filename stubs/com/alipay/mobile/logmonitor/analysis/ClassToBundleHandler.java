// Stand-in for the mPaaS monitor's class-to-bundle lookup (not served): the quinoxless host has one bundle, the
// app itself, which holds every class its class loader finds.
package com.alipay.mobile.logmonitor.analysis;

import android.content.Context;

public class ClassToBundleHandler {
    private final Context context;

    public ClassToBundleHandler(Context context) {
        this.context = context;
    }

    public String getBundleByClass(String className) {
        try {
            Class.forName(className, false, context.getClassLoader());
            return context.getPackageName();
        } catch (ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
