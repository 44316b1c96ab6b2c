/*
 * Wraps a whole response: an overall success flag, a message and a list of per-category info
 * objects, printed together by toString.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;

public class DynamicResourceResult
{
    public Boolean success;
    public String message;
    public List<DynamicResourceInfo> info;

    public DynamicResourceResult()
    {
    }

    /**
     * Boxing the primitive argument means success is non-null here; the empty constructor leaves
     * it null.
     */
    public DynamicResourceResult(boolean success, String message, List<DynamicResourceInfo> info)
    {
        this.success = success;
        this.message = message;
        this.info = info;
    }

    @Override
    public String toString()
    {
        return "DynamicResourceResult{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", info=" + StringUtil.collection2String(info) +
                '}';
    }
}
