// Stand-in for the push SDK's ListUtil (not served): tests on string arrays.
package com.alipay.pushsdk.util;

import java.util.Arrays;

public class ListUtil {
    public static String arrayToString(String[] array) {
        return Arrays.toString(array);
    }

    public static boolean contains(String[] array, String value) {
        return array != null && Arrays.asList(array).contains(value);
    }

    /** True when an item ends with the value. */
    public static boolean containsSuffix(String[] array, String value) {
        if (array != null && value != null) {
            for (String item : array) {
                if (item != null && item.endsWith(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
