// Stand-in for mPaaS logging's EventLogger implementation (not served): free-form events as applog records.
package com.alipay.mobile.common.logging.impl;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.antevent.EventLogger;

import java.util.Map;

public class EventLoggerImpl implements EventLogger {
    private final LogContext logContext;

    public EventLoggerImpl(LogContext logContext) {
        this.logContext = logContext;
    }

    @Override
    public void event(String eventId, String bizType, Map<String, String> params) {
        logContext.appendLogEvent(new LogEvent(LogCategory.CATEGORY_APPLOG, eventId, LogEvent.Level.INFO,
                "event|" + bizType + "|" + params));
    }
}
