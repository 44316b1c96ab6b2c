// Stand-in for Quinox's StringUtils (not served): null-safe string tests.
package com.alipay.mobile.quinox.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    public static int indexOf(String s, String part) {
        return s == null || part == null ? -1 : s.indexOf(part);
    }

    public static String substring(String s, int start, int end) {
        if (s == null) {
            return null;
        }
        int from = Math.max(0, start);
        int to = Math.min(s.length(), end < 0 ? s.length() + end : end);
        return from >= to ? "" : s.substring(from, to);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
