/*
 * Formats the given date with a new SimpleDateFormat made on each call.
 */
package com.torderix.log.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    public static String format2(Date date) {
        return new SimpleDateFormat("").format(date);
    }
}
