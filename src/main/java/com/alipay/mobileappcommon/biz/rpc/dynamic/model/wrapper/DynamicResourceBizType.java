/*
 * Tags eight resource categories with codes 0 to 7 and converts between constant, code and name
 * through tables filled once at class load; an unknown code or name gives null, not UNKNOWN.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum DynamicResourceBizType
{
    UNKNOWN(0),
    HOTPATCH(1),
//    业务bundle
    BUNDLE(2),
//    鸟巢包
    BIRDNEST(3),
    NEBULA(4),
    IOSDYNAMIC(5),
//    远程命令 Remote Command
    CMD(6),
    RESOURCE(7);
    
    private final int value;
    
    private static final Map<String, DynamicResourceBizType> typesByName = new HashMap<String, DynamicResourceBizType>();
    
    private static final SparseArray<DynamicResourceBizType> typesByValue = new SparseArray<DynamicResourceBizType>();
    
    static 
    {
        final DynamicResourceBizType[] types = values();
        for(DynamicResourceBizType type:types)
        {
            typesByName.put(type.name(), type);
            // Codes must stay distinct: a repeated value would replace the earlier constant here,
            // so convert(int) would only ever find the later one.
            typesByValue.put(type.value, type);
        }
    }
    
    private DynamicResourceBizType(final int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static DynamicResourceBizType convert(int value)
    {
        return typesByValue.get(value);
    }

    public static DynamicResourceBizType convert(String name)
    {
        return typesByName.get(name);
    }
}
