// Stand-in for the mPaaS monitor's MonitorUtils (not served): text helpers of the monitors.
package com.alipay.mobile.monitor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.Map;

public class MonitorUtils {
    public interface FillBufferHandler {
        Object handleKey(Object key);

        Object handleValue(Object value);
    }

    /** The items joined by the separator, after the prefix. */
    public static String concatArray(String separator, String prefix, Object... items) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String formatTimespanToHHmmssSSS(long millis) {
        long abs = Math.abs(millis);
        return String.format(Locale.US, "%s%02d:%02d:%02d.%03d", millis < 0 ? "-" : "", abs / 3600000,
                abs / 60000 % 60, abs / 1000 % 60, abs % 1000);
    }

    /** The background flags (monitor, strict) as yes/no text joined by the separator. */
    public static String getBackgroundStatus(String yes, String no, String separator) {
        return "monitorBackground=" + (TianyanLoggingStatus.isMonitorBackground() ? yes : no) + separator
                + "strictBackground=" + (TianyanLoggingStatus.isStrictBackground() ? yes : no);
    }

    /** The first thermal zone's temperature in degrees, or -1. */
    public static int getCpuTemperature() {
        File zone = new File("/sys/class/thermal/thermal_zone0/temp");
        try (BufferedReader reader = new BufferedReader(new FileReader(zone))) {
            int value = Integer.parseInt(reader.readLine().trim());
            return value > 1000 ? value / 1000 : value;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isDebuggable() {
        Context context = LoggerFactory.getLogContext() == null ? null : LoggerFactory.getLogContext().getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String serializeMap(Map<String, String> map, String separator, String equal) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(e.getKey()).append(equal).append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static void fillBufferWithParams(StringBuilder buffer, Map<String, String> params, FillBufferHandler handler) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            Object key = handler == null ? e.getKey() : handler.handleKey(e.getKey());
            Object value = handler == null ? e.getValue() : handler.handleValue(e.getValue());
            buffer.append(", ").append(key).append('=').append(value);
        }
    }
}
