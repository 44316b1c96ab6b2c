// Stand-in for the Tianyan SDK's logging holder (not served): the task diagnosis of the framework pipeline.
package com.alipay.tianyan.mobilesdk;

import com.alipay.mobile.framework.pipeline.TaskDiagnosisManager;

public class TianyanLoggingHolder {
    private static final TianyanLoggingHolder INSTANCE = new TianyanLoggingHolder();

    public static TianyanLoggingHolder getInstance() {
        return INSTANCE;
    }

    public TianyanLoggingDelegator.ITaskDiagnosis getTaskDiagnosis() {
        return TaskDiagnosisManager.getInstance();
    }
}
