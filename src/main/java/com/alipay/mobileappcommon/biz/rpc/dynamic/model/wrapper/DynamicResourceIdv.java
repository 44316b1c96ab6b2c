/*
 * Holds a resource id and version pair, set directly or through the two-argument constructor;
 * toString prints both quoted, with unset fields showing as null.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public class DynamicResourceIdv
{
    public String resId;
    public String resVersion;

    public DynamicResourceIdv()
    {
    }

    public DynamicResourceIdv(String resId, String resVersion)
    {
        this.resId = resId;
        this.resVersion = resVersion;
    }


    @Override
    public String toString()
    {
        return "DynamicResourceIdv{" +
                "resId='" + resId + '\'' +
                ", resVersion='" +  resVersion +  '\'' +
                '}';
    }
}
