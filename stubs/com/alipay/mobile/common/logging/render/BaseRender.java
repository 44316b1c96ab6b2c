// Stand-in for mPaaS logging's record renderers (not served): the fields every record starts with, '|' separated.
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;

import java.util.Map;

abstract class BaseRender {
    protected final LogContext logContext;

    BaseRender(LogContext logContext) {
        this.logContext = logContext;
    }

    protected StringBuilder head(String kind) {
        StringBuilder sb = new StringBuilder(kind);
        append(sb, logContext.getProductId());
        append(sb, logContext.getProductVersion());
        append(sb, logContext.getUserId());
        append(sb, logContext.getDeviceId());
        append(sb, logContext.getClientId());
        return sb;
    }

    protected static void append(StringBuilder sb, Object value) {
        sb.append('|').append(value == null ? "-" : String.valueOf(value).replace('|', '/').replace('\n', ' '));
    }

    protected static void append(StringBuilder sb, Map<String, String> params) {
        StringBuilder kv = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (kv.length() > 0) {
                    kv.append('^');
                }
                kv.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        append(sb, kv.length() == 0 ? null : kv.toString());
    }
}
