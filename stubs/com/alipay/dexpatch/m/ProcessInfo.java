// Stand-in for DexPatch's ProcessInfo (not served): names this process from its process name (main, lite, push,
// tools ...), the part after ':' being the alias.
package com.alipay.dexpatch.m;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ProcessInfo {
    private final String mPackageName;
    private final String mProcessName;

    public ProcessInfo(Context context) {
        this(context, null);
    }

    public ProcessInfo(Context context, String processName) {
        mPackageName = context.getPackageName();
        if (TextUtils.isEmpty(processName) && Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        }
        mProcessName = TextUtils.isEmpty(processName) ? mPackageName : processName;
    }

    public String getProcessName() {
        return mProcessName;
    }

    /** "main" for the main process, else the name after ':'. */
    public String getProcessAlias() {
        int colon = mProcessName.indexOf(':');
        return colon < 0 ? "main" : mProcessName.substring(colon + 1);
    }

    public boolean isMainProcess() {
        return mProcessName.equals(mPackageName);
    }

    public boolean isLiteProcess() {
        return getProcessAlias().startsWith("lite");
    }

    public boolean isPushProcess() {
        return "push".equals(getProcessAlias());
    }

    public boolean isToolsProcess() {
        return "tools".equals(getProcessAlias());
    }
}
