// Stand-in for mPaaS logging's ProcessInfo interface (not served): which process this is and why it started.
package com.alipay.mobile.common.logging.api;

import android.os.Bundle;

import java.util.Map;

public interface ProcessInfo {
    String getProcessName();

    String getProcessAlias();

    String getProcessTag();

    String getPackageName();

    int getProcessId();

    int getMainProcessId();

    String getUserId();

    boolean isMainProcess();

    boolean isPushProcess();

    boolean isLiteProcess();

    boolean isToolsProcess();

    boolean isExtProcess();

    boolean isMainProcessExist();

    boolean isExtProcessExist();

    boolean isStartupByAnyActivity();

    Map<String, String> getStartupReason();

    Bundle getStartupBundle();
}
