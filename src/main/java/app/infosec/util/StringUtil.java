/*
 * Treats null, empty and whitespace-only strings alike; trim removes characters up to U+0020, so
 * "\t " counts as blank.
 */
package app.infosec.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空或空白
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
