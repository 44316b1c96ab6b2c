// Stand-in for mPaaS full-link's FieldInfo (not served): one named field of a full-link record.
package com.alipay.fulllink.msg;

public class FieldInfo {
    public String name;
    public String value;
}
