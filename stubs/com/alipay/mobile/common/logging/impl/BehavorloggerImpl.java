// Stand-in for mPaaS logging's BehavorLogger implementation (not served): a behaviour record goes to the
// category named by its behaviourPro (the user behaviour category when empty).
package com.alipay.mobile.common.logging.impl;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.render.BehavorRender;
import com.alipay.mobile.common.logging.render.PendingRender;

public class BehavorloggerImpl implements BehavorLogger {
    private final LogContext logContext;
    private final BehavorRender render;

    public BehavorloggerImpl(LogContext logContext) {
        this.logContext = logContext;
        this.render = new BehavorRender(logContext);
    }

    @Override
    public void event(String eventType, Behavor behavor) {
        if (behavor == null) {
            return;
        }
        String category = TextUtils.isEmpty(behavor.getBehaviourPro()) ? LogCategory.CATEGORY_USER_BEHAVIOR : behavor.getBehaviourPro();
        logContext.appendLogEvent(new LogEvent(category, null, new LogEvent.Level(behavor.getLoggerLevel()), null,
                PendingRender.create(render, eventType == null ? "event" : eventType, behavor)));
    }
}
