// Stand-in for mPaaS dynamic release's ExtraData wrapper model (not served): one key/value pair of a resource item.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public class ExtraData {
    public String key;
    public String value;

    public ExtraData() {
    }

    public ExtraData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
