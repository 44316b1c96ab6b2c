/*
 * Converts header maps to and from a flat string array, where each even index holds a name and the
 * following odd index holds its value.
 */
package com.alipay.mobile.common.logging.util;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class CommonUtils {
    /**
     * Returns null for a null or empty map. Otherwise it returns an array of twice the map size,
     * in the map's iteration order, with null names or values written as empty strings; for
     * example, {a=1, b=null} gives [a, 1, b, ""].
     */
    public static final String[] convertHeadersMapToStrings(Map<String, String> headers) {
        String[] headersStr = null;

        if (headers != null && !headers.isEmpty()) {
            headersStr = new String[headers.size() * 2];

            int index = 0;
            for (Map.Entry<String, String> e : headers.entrySet()) {

                String k = e.getKey();
                if (k == null) {
                    headersStr[index] = "";
                } else {
                    headersStr[index] = k;
                }

                String v = e.getValue();
                if (v == null) {
                    headersStr[index + 1] = "";
                } else {
                    headersStr[index + 1] = v;
                }

                index += 2;

            }

        }

        return headersStr;
    }

    /**
     * destMap must be non-null whenever the array has elements. A trailing name without a value
     * maps to an empty string, so [a, 1, b] puts a=1 and b="". Repeated names keep the last value,
     * because Map.put replaces.
     */
    public static final void convertHeadersStrings2Map(String[] headersStrings,
            Map<String, String> destMap) {
        if (null != headersStrings && headersStrings.length > 0) {
            for (int i = 0; i < headersStrings.length; i += 2) {

                String k = headersStrings[i];
                String v = "";

                if (i + 1 < headersStrings.length) {
                    v = headersStrings[i + 1];
                }

                destMap.put(k, v);
            }
        }
    }
}
