/*
 * Gives five constants fixed integer codes 0 to 4; getValue returns a code, and the convert
 * overloads map a code or an exact constant name back through two lookup tables, returning null
 * when nothing matches.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum AndroidVmType
{
    ALL(0),
    ART(1),
    Dalvik(2),
    Lemur(3),
    AOC(4);
    
    private final int value;
    
    private static final Map<String, AndroidVmType> typesByName = new HashMap<String, AndroidVmType>();
    
    private static final SparseArray<AndroidVmType> typesByValue = new SparseArray<AndroidVmType>();
    
    /**
     * Filled here rather than in the constructor, because the static tables are still null while
     * the constants themselves are being built.
     */
    static 
    {
        final AndroidVmType[] types = values();
        for(AndroidVmType type:types)
        {
            typesByName.put(type.name(), type);
            typesByValue.put(type.value, type);
        }
    }
    
    private AndroidVmType(final int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public static AndroidVmType convert(int value)
    {
        return typesByValue.get(value);
    }

    public static AndroidVmType convert(String name)
    {
        return typesByName.get(name);
    }
}
