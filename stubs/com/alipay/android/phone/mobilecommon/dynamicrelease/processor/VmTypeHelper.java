// Stand-in for mPaaS dynamic release's VmTypeHelper (not served): which VM runs the app, from java.vm.version.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.AndroidVmType;

public class VmTypeHelper {
    /** ART reports a VM version of 2 or later; Dalvik reports 1.x. */
    public static AndroidVmType getVmType() {
        String version = System.getProperty("java.vm.version");
        return version != null && version.startsWith("1.") ? AndroidVmType.Dalvik : AndroidVmType.ART;
    }
}
