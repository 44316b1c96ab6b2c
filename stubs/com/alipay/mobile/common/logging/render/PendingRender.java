// Stand-in for mPaaS logging's PendingRender (not served): renders a record only when it is written.
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;

import java.util.Map;

public abstract class PendingRender {
    public abstract String render();

    public static PendingRender create(final BehavorRender render, final String eventType, final Behavor behavor) {
        return new PendingRender() {
            @Override
            public String render() {
                return render.render(eventType, behavor);
            }
        };
    }

    public static PendingRender create(final PerformanceRender render, final String performanceId,
                                       final Performance performance, final Map<String, String> extParams) {
        return new PendingRender() {
            @Override
            public String render() {
                return render.render(performanceId, performance, extParams);
            }
        };
    }
}
