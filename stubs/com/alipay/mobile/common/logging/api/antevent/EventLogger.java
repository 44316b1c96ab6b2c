// Stand-in for mPaaS logging's EventLogger interface (not served): writes free-form event records.
package com.alipay.mobile.common.logging.api.antevent;

import java.util.Map;

public interface EventLogger {
    void event(String eventId, String bizType, Map<String, String> params);
}
