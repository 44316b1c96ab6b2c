// Stand-in for the crash reporter's plug-in record (class not in the tree): a module loaded in the app and its version.
package com.tencent.bugly.webank.crashreport.common.info;

public final class PlugInBean {
    public final String name;
    public final String version;

    public PlugInBean(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
