// Stand-in for mPaaS logging's DataflowRender (not served): a traffic record as one log line.
package com.alipay.mobile.common.logging.render;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;

public class DataflowRender extends BaseRender {
    public DataflowRender(LogContext logContext) {
        super(logContext);
    }

    public String render(DataflowModel model) {
        StringBuilder sb = head("dataflow");
        append(sb, model.type);
        append(sb, model.url);
        append(sb, model.reqSize);
        append(sb, model.respSize);
        append(sb, model.diagnose);
        append(sb, model.bundle);
        append(sb, model.params);
        return sb.toString();
    }
}
