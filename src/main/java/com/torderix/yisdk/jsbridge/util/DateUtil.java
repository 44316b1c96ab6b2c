/*
 * Turns a "yyyy-MM-dd HH:mm:ss" string into epoch milliseconds in the device's default time zone,
 * and returns 0 when the text does not parse.
 */
package com.torderix.yisdk.jsbridge.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtil {
    // 获取时间戳
    public static long parseTimestamp(String datestr){
        SimpleDateFormat format =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long toft=0L;
         try{

            toft = format.parse(datestr).getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }
        return toft;
    }
}
