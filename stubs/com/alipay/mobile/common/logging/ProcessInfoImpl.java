// Stand-in for mPaaS logging's ProcessInfo implementation (not served): this process's name, alias, ids and
// why it started (the first activity or service, or a plain process start).
package com.alipay.mobile.common.logging;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.ProcessInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessInfoImpl implements ProcessInfo {
    private final Context context;
    private final String packageName;
    private final String processName;
    private String startupReason = "unknown";

    public ProcessInfoImpl(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        this.processName = TextUtils.isEmpty(name) ? packageName : name;
    }

    public void prepareStartupReason() {
        startupReason = isMainProcess() ? "launch" : "service";
    }

    public void addStartupReasonParams() {
        LoggerFactory.getTraceLogger().info("ProcessInfo", processName + " started by " + startupReason);
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    @Override
    public String getProcessAlias() {
        int colon = processName.indexOf(':');
        return colon < 0 ? "main" : processName.substring(colon + 1);
    }

    @Override
    public String getProcessTag() {
        return getProcessAlias();
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int getProcessId() {
        return Process.myPid();
    }

    @Override
    public int getMainProcessId() {
        if (isMainProcess()) {
            return Process.myPid();
        }
        ActivityManager.RunningAppProcessInfo main = findProcess(packageName);
        return main == null ? -1 : main.pid;
    }

    @Override
    public String getUserId() {
        return LoggerFactory.getLogContext() == null ? null : LoggerFactory.getLogContext().getUserId();
    }

    @Override
    public boolean isMainProcess() {
        return processName.equals(packageName);
    }

    @Override
    public boolean isPushProcess() {
        return "push".equals(getProcessAlias());
    }

    @Override
    public boolean isLiteProcess() {
        return getProcessAlias().startsWith("lite");
    }

    @Override
    public boolean isToolsProcess() {
        return "tools".equals(getProcessAlias());
    }

    @Override
    public boolean isExtProcess() {
        return "ext".equals(getProcessAlias());
    }

    @Override
    public boolean isMainProcessExist() {
        return isMainProcess() || findProcess(packageName) != null;
    }

    @Override
    public boolean isExtProcessExist() {
        return findProcess(packageName + ":ext") != null;
    }

    @Override
    public boolean isStartupByAnyActivity() {
        return "launch".equals(startupReason);
    }

    /** Keys as the monitor reads them: RecordType, ByActivity, ComponentName, ActionName, toString. */
    @Override
    public Map<String, String> getStartupReason() {
        Map<String, String> reason = new HashMap<>();
        boolean byActivity = isStartupByAnyActivity();
        reason.put("RecordType", byActivity ? "ActivityData" : "ServiceData");
        reason.put("ByActivity", String.valueOf(byActivity));
        reason.put("toString", startupReason);
        return reason;
    }

    @Override
    public Bundle getStartupBundle() {
        return null;
    }

    private ActivityManager.RunningAppProcessInfo findProcess(String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (name.equals(p.processName)) {
                    return p;
                }
            }
        }
        return null;
    }
}
