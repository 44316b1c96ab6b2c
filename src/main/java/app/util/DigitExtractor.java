/*
 * Keeps each digit of src in order and drops everything else, so "a1b22" gives "122" and input
 * with no digits gives "".
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于匹配字符串中的所有的数字，最终返回一个只包含所有数字的字符串
 */
public class DigitExtractor {

    public static String extractDigits(String src){
        final StringBuilder result = new StringBuilder();

        Pattern p = Pattern.compile("\\d");
        Matcher m = p.matcher(src);
        while(m.find()){
            result.append(m.group());
        }

        return result.toString();
    }

}
