/*
 * Describes a request for one resource category: a UUID list, update version, description,
 * business name and a list of resource id and version pairs; fields are public and filled directly
 * or by the six-argument constructor.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;

public class DynamicResourceParam
{
    public DynamicResourceBizType bizType;
    public List<String> UUID;
    public String updateVersion;
    //此次更新的description信息
    public String issueDesc;
    public String business;
    public List<DynamicResourceIdv> dynamicResourceIdv;
    public Integer checkNew;

    public DynamicResourceParam()
    {
    }

    /**
     * Sets every field except checkNew, which stays null unless assigned afterwards.
     */
    public DynamicResourceParam(DynamicResourceBizType bizType, List<String> UUID, String updateVersion, String issueDesc, String business, List<DynamicResourceIdv> dynamicResourceIdv)
    {
        this.bizType = bizType;
        this.UUID = UUID;
        this.updateVersion = updateVersion;
        this.issueDesc = issueDesc;
        this.business = business;
        this.dynamicResourceIdv = dynamicResourceIdv;
    }


    /**
     * Lists go through StringUtil.collection2String; checkNew is left out of the output.
     */
    @Override
    public String toString()
    {
        return "DynamicResourceParam{" +
                "bizType=" + bizType +
                ", UUID=" + StringUtil.collection2String(UUID) +
                ", updateVersion='" + updateVersion + '\'' +
                ", issueDesc='" + issueDesc + '\'' +
                ", business='" + business + '\'' +
                ", dynamicResourceIdv=" + StringUtil.collection2String(dynamicResourceIdv) +
                '}';
    }
}
