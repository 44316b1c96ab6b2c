// Stand-in for mPaaS logging's BizType (not served): the module a mPaaS behaviour log belongs to.
package com.alipay.mobile.common.logging.api;

public enum BizType {
    MPAAS_CLIENT("mpaasclient"),
    HOT_PATCH("hotpatch"),
    PUSH("push"),
    RPC("rpc"),
    TRAFFIC("traffic");

    private final String desc;

    BizType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
