/*
 * Carries one category's outcome: a success flag, message, version, rollback flags, the list of
 * items and a diff size limit, with toString rendering every field.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;

public class DynamicResourceInfo
{
    public DynamicResourceBizType bizType;
    /**
     * Boolean rather than boolean, so success and rollback can be null when never set, which is
     * distinct from false.
     */
    public Boolean success;
    public String message;
    public String version;
    public Boolean rollback;
    public static final int DONOT_QUICKROLLBACK = 0;
    public static final int QUICKROLLBACK = 1;
    /**
     * Starts at DONOT_QUICKROLLBACK (0); QUICKROLLBACK (1) is the other named value.
     */
    public int quickRollback =  DONOT_QUICKROLLBACK;
    public List<DynamicResourceItem> item;
    public int diffMaxSize;


    @Override
    public String toString()
    {
        return "DynamicResourceInfo{" +
                "bizType='" + bizType + '\'' +
                ", success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", version='" + version + '\'' +
                ", rollback='" + rollback + '\'' +
                ", quickRollback='" + quickRollback + '\'' +
                ", item='" +  StringUtil.collection2String(item) + '\'' +
                ", diffMaxSize='" + diffMaxSize + '\'' +
                '}';
    }

}
