// Stand-in for Quinox's StringUtil (not served): text of arrays, collections and maps.
package com.alipay.mobile.quinox.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String array2String(Object[] array) {
        return array == null ? "null" : Arrays.toString(array);
    }

    public static String collection2String(Collection<?> collection) {
        return collection == null ? "null" : collection.toString();
    }

    public static String map2String(Map<?, ?> map) {
        return map == null ? "null" : map.toString();
    }
}
