/*
 * Parses, formats and compares date strings, mostly in the "yyyy-MM-dd HH:mm:ss" pattern. Methods
 * that use that default pattern go through getFormatter, which keeps one SimpleDateFormat per
 * thread in formatterCache. durationText, diffDays and getMonthBefore build their own formatter on
 * each call instead. Depending on the method, a parse failure is reported as -1, as null or as a
 * fallback string, and the substring helpers turn every exception into "".
 */
package app.infosec.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public final class DateUtil {
    //十二生肖
    private static final String[] SHENGXIAO = new String[]{"猴", "鸡", "狗", "猪", "鼠", "牛",
            "虎", "兔", "龙", "蛇", "马", "羊"};
    //十二星座
    private static final String[] XINGZUO = new String[]{"水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};

    /**
     * Filled lazily by getFormatter; each thread gets its own instance because SimpleDateFormat
     * keeps mutable parse state.
     */
    public static final ThreadLocal<SimpleDateFormat> formatterCache = new ThreadLocal<>();

    /**
     * 判断默认格式的时间是否为周末
     *
     */
    public static boolean isWeekend(String times) {
        Date date = parseDefault(times);

        Calendar cd = Calendar.getInstance();
        cd.setTime(date);

        // Calendar numbers Sunday as 1 and Saturday as 7, so these are the two weekend days.
        return cd.get(Calendar.DAY_OF_WEEK) == 7 || cd.get(Calendar.DAY_OF_WEEK) == 1;
    }

    /**
     * 按指定格式解析为毫秒，解析失败返回-1
     */
    public static long parseToMillis(String times, DateFormat formatString) {

        long millisOfTimes = 0;
        try {
            millisOfTimes = formatString.parse(times).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millisOfTimes = -1;
        }
        return millisOfTimes;
    }

    /**
     * 返回当前时间戳
     * yyyy-MM-dd HH:mm:ss
     */
    public static String currentTimestamp() {
        return formatMillis(System.currentTimeMillis(), getFormatter());
    }

    /**
     * 返回yyyy-MM格式年月
     */
    public static String getYearMonth(String times) {
        try {
            // Any failure, including input shorter than seven characters or null, lands in one of
            // the catch blocks and gives ""; "2024-03-15 09:30:00" gives "2024-03".
            return times.substring(0, 7);
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解析默认格式的时间,yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDefault(String times) {
        return parseDate(times, getFormatter());
    }

    /**
     * 按指定格式解析时间，解析失败返回null
     */
    public static Date parseDate(String times, DateFormat formatString) {
        Date date = null;
        try {
            date = formatString.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 毫秒按指定格式转为字符串
     */
    public static String formatMillis(long millis, DateFormat formatter) {
        return formatter.format(new Date(millis));
    }

    /**
     * 返回可重用线程本地SimpleDateFormat对象
     * 事实上，SimpleDateFormat对象的跨线程使用并不安全
     */
    public static SimpleDateFormat getFormatter() {
        SimpleDateFormat formatter = formatterCache.get();

        if (formatter == null) {
            //指定时间字符串格式
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The pattern and default locale are fixed when each thread first calls this; a later
            // change of default locale does not affect a formatter that is already cached.
            formatterCache.set(formatter);
        }

        return formatter;
    }

    /**
     * 按默认格式解析为毫秒
     */
    public static long parseMillis(String times) {
        return parseToMillis(times, getFormatter());
    }

    /**
     * 返回第一个空格前的日期部分，出错时返回空字符串。
     */
    public static String getDatePart(String times) {
        try {
            // Input without a space comes back whole; null ends in the generic catch and gives "".
            return times.split(" ")[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回时分秒格式时间
     * 必须是yyyy-MM-dd HH:mm:ss这种格式才可以取出时间字符串，其他情况会返回空字符串。
     */
    public static String getTimePart(String times) {
        try {
            // With no space the split array has one element, so index 1 throws and "" is returned.
            return times.split(" ")[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 计算两个时间的间隔，返回"X小时Y分钟"，
     * 参数为空或解析失败时返回"刚刚"。
     */
    public static String durationText(String fromTimes, String toTimes) {
        if (fromTimes == null ||toTimes == null) {
            return "刚刚";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date begin = format.parse(fromTimes);
            Date end = format.parse(toTimes);
            long between = end.getTime() - begin.getTime();

            long hour = 3600 * 1000;
            long min = 60 * 1000;

            // Example: 10:00:00 to 12:35:00 gives 9,300,000 ms, which is 2 whole hours plus a
            // remainder of 2,100,000 ms, or 35 minutes, so the result is "2小时35分钟". If the end is
            // earlier than the start, both numbers come out negative.
            return ((int) (between / hour)) + "小时" + ((int) (between % hour / min)) + "分钟";
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "刚刚";
    }

    public static String getMonthBefore(int month) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across years, so subtracting 1 month in January gives December of
        // the previous year; a negative argument moves forward instead.
        c.add(Calendar.MONTH, -month);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM");
        return simpledateformat.format(c.getTime());
    }

    /**
     * 两个日期（yyyy-MM-dd）相差的天数，to 早于 from 时为负数
     */
    public static long diffDays(String fromDate, String toDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long between = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
        // Rounding rather than truncating absorbs days that are an hour shorter or longer around
        // daylight-saving changes; "2024-03-01" to "2024-03-04" gives 3.
        return Math.round(between / (24 * 3600 * 1000.0));
    }
}
