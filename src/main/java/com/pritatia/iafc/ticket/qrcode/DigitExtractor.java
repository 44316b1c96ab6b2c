/*
 * Concatenates, in order, every digit character of line into one string, e.g. "A1-b23" gives
 * "123".
 */
package com.pritatia.iafc.ticket.qrcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则提取数字字符串
 */

public final class DigitExtractor {

    /**
     * 提取数字字符串
     *
     * @param line 原始字符串
     * @return 按顺序拼接的所有数字字符
     */
    public static String extractDigits(final String line) {
        final StringBuilder stringBuilder = new StringBuilder();
        // Plain \d matches only ASCII 0-9, so other characters are skipped, and input without
        // digits yields "".
        Pattern pattern = Pattern.compile("\\d");
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            stringBuilder.append(matcher.group());
        }
        return stringBuilder.toString();
    }
}
