// Stand-in for mPaaS logging's BehavorRender (not served): a behaviour record as one log line.
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class BehavorRender extends BaseRender {
    public BehavorRender(LogContext logContext) {
        super(logContext);
    }

    public String render(String eventType, Behavor behavor) {
        StringBuilder sb = head("behavior");
        append(sb, eventType);
        append(sb, behavor.getBehaviourPro());
        append(sb, behavor.getSeedID());
        append(sb, behavor.getUserCaseID());
        append(sb, behavor.getAppID());
        append(sb, behavor.getParam1());
        append(sb, behavor.getParam2());
        append(sb, behavor.getParam3());
        append(sb, behavor.getExtParams());
        return sb.toString();
    }
}
