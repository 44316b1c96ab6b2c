/*
 * Checks whether one number's bits fit within another's, separately for the last two decimal
 * digits and for the rest.
 */
package com.torderix.common.util;

/**
 * 计算数字模式
 */
public final class NumericPairChecker {
    /**
     * 数字模式检查
     */
    public static boolean matchesCodes(String str1, String str2) {
        try {
            int nb1 = Integer.parseInt(str1);
            int nb2 = Integer.parseInt(str2);

            int one_nb1 = nb1 / 100;
            int one_nb2 = nb2 / 100;

            // 低两位
            boolean b1 = (nb1 % 100) == ((nb1 % 100) & (nb2 % 100));
            // 百位及以上
            boolean b2 = one_nb1 == (one_nb1 & one_nb2);

            // Example: 305 and 715 give 5 & 15 = 5 and 3 & 7 = 3, so the result is true; 305 and
            // 615 fail because 3 & 6 = 2. Non-numeric or null input returns false.
            if (b1 && b2) {
                return true;
            }
        } catch (NumberFormatException ignore) {
        }
        return false;
    }
}
