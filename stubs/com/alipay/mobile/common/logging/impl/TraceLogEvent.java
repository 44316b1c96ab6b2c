// Stand-in for mPaaS logging's TraceLogEvent (not served): a diagnostic record of the applog category.
package com.alipay.mobile.common.logging.impl;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogEvent;

public class TraceLogEvent extends LogEvent {
    public TraceLogEvent(String tag, Level level, String msg, String stackTrace) {
        super(LogCategory.CATEGORY_APPLOG, tag, level, stackTrace == null ? msg : msg + "\n" + stackTrace);
    }
}
