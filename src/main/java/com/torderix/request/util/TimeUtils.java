/*
 * Produces the 24-digit value SignUtils uses as the sequence field: a local timestamp to the
 * second followed by ten SecureRandom digits.
 */
package com.torderix.request.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    public static String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return format.format(calendar.getTime());
    }

    /**
     * A len of zero or less yields an empty string. Each loop appends one digit from 0 to 9.
     */
    public static String randomDigits(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static String generateNonce() {
        // Gives 14 timestamp digits plus 10 random digits, 24 in all. Values made within the same
        // second differ only in the random tail.
        return currentTimestamp() + randomDigits(10);
    }
}
