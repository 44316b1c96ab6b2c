/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss:SSS". A hand-written fast path covers a fixed
 * three-year window. Any other value goes to a shared SimpleDateFormat.
 */
package com.alipay.mobile.monitor.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    /**
     * Month lengths for three consecutive years, 36 entries. The 14th entry is a 29-day February,
     * and the year with it has 366 days.
     */
    private static final int[] DAYS_IN_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static SimpleDateFormat dateFormat;

    public static String formatLimitedSimpleDate(long date) {
        String formatDate = formatLimitedSimpleDatePerf(date);
        if (TextUtils.isEmpty(formatDate)) {
            // SimpleDateFormat is not thread-safe, so each use below locks on the shared instance.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            }
            synchronized (dateFormat) {
                formatDate = dateFormat.format(new Date(date));
            }
        }
        return formatDate;
    }

    /**
     * Returns "" for instants outside the window, and that is how the caller knows to fall back.
     */
    public static String formatLimitedSimpleDatePerf(long date) {
        String r = "";
        date -= 1546272000000L;
        // The upper bound is one millisecond short of 1096 days, the sum of the table. So the
        // month loop never runs past the end of the table.
        if (date >= 0L && date <= 1640966399999L - 1546272000000L) {
            long day = date / 86400000L;
            date -= day * 86400000L;
            day += 1L;
            int month = 0;

            // Subtracts whole months until the day fits. For example, an offset of 31 days plus 5
            // hours plus 7 ms gives day 32. The loop subtracts January's 31, leaving day 1 with
            // month 1, and the result is "2019-02-01 05:00:00:007".
            for(int i = 0; i < DAYS_IN_MONTH.length && day > (long)DAYS_IN_MONTH[i]; ++i) {
                day -= (long)DAYS_IN_MONTH[i];
                ++month;
            }

            long year = 2019L + (long)(month / 12);
            month = month % 12 + 1;
            long hour = date / 3600000L;
            date -= hour * 3600000L;
            long minute = date / 60000L;
            date -= minute * 60000L;
            long second = date / 1000L;
            long ms = date - second * 1000L;
            StringBuilder buf = new StringBuilder();
            buf.append(year).append('-');
            if (month < 10L) {
                buf.append('0');
            }

            buf.append(month).append('-');
            if (day < 10L) {
                buf.append('0');
            }

            buf.append(day).append(' ');
            if (hour < 10L) {
                buf.append('0');
            }

            buf.append(hour).append(':');
            if (minute < 10L) {
                buf.append('0');
            }

            buf.append(minute).append(':');
            if (second < 10L) {
                buf.append('0');
            }

            buf.append(second).append(':');
            // Together with the next check, this pads milliseconds to three digits, so 7 becomes
            // "007" and 45 becomes "045".
            if (ms < 10L) {
                buf.append('0');
            }

            if (ms < 100L) {
                buf.append('0');
            }

            buf.append(ms);
            r = buf.toString();
        }

        return r;
    }

}
