/*
 * Gives two constants fixed codes 0 and 1; getValue returns the code, and convert turns a code or
 * a name back into a constant using tables built once at class load, with null for anything
 * unmatched.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum DownloadType
{
    CDN(0),
    CLOUDID(1);
    
    private final int value;
    
    private static final Map<String, DownloadType> typesByName = new HashMap<String, DownloadType>();
    
    private static final SparseArray<DownloadType> typesByValue = new SparseArray<DownloadType>();
    
    static 
    {
        final DownloadType[] types = values();
        for(DownloadType type:types)
        {
            typesByName.put(type.name(), type);
            typesByValue.put(type.value, type);
        }
    }
    
    private DownloadType(final int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static DownloadType convert(int value)
    {
        return typesByValue.get(value);
    }

    /**
     * Name matching is exact and case-sensitive: convert("CDN") returns CDN, while convert("cdn")
     * returns null.
     */
    public static DownloadType convert(String name)
    {
        return typesByName.get(name);
    }
}
