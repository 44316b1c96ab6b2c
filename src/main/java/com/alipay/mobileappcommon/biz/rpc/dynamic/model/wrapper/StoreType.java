/*
 * Gives SD code 0 and MEM code 1; getValue returns the code and convert maps a code or exact name
 * back to the constant through tables filled at class load.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum StoreType
{
    SD(0),
    MEM(1);
    
    private final int value;
    
    private static final Map<String, StoreType> typesByName = new HashMap<String, StoreType>();
    
    private static final SparseArray<StoreType> typesByValue = new SparseArray<StoreType>();
    
    static 
    {
        final StoreType[] types = values();
        for(StoreType type:types)
        {
            typesByName.put(type.name(), type);
            typesByValue.put(type.value, type);
        }
    }
    
    private StoreType(final int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static StoreType convert(int value)
    {
        // SparseArray.get returns null for a missing key, so convert(2) returns null rather than
        // throwing.
        return typesByValue.get(value);
    }

    public static StoreType convert(String name)
    {
        return typesByName.get(name);
    }
}
