// Stand-in for mPaaS logging's LoggingUtils (not served): formats ext params as key=value text.
package com.alipay.mobile.common.logging.api.utils;

public class LoggingUtils {
    public static void convertExtParams2StringBuilder(StringBuilder sb, String key, String value, boolean withSeparator) {
        if (withSeparator) {
            sb.append('^');
        }
        sb.append(key).append('=').append(value);
    }
}
