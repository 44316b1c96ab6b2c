// Stand-in for mPaaS logging's DiagnoseRender (not served): a diagnosis record as one log line.
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;

import java.util.Map;

public class DiagnoseRender extends BaseRender {
    public DiagnoseRender(LogContext logContext) {
        super(logContext);
    }

    public String render(String type, String subType, String param, Map<String, String> extParams) {
        StringBuilder sb = head("diagnose");
        append(sb, type);
        append(sb, subType);
        append(sb, param);
        append(sb, extParams);
        return sb.toString();
    }
}
