// Stand-in for Quinox's ProcessInfo (not served): DexPatch's process naming plus the isolated and sss processes.
package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.os.Process;

public class ProcessInfo extends com.alipay.dexpatch.m.ProcessInfo {
    public ProcessInfo(Context context, String processName) {
        super(context, processName);
    }

    public boolean isIsolatedProcess() {
        return Process.isIsolated();
    }

    public boolean isSSSProcess() {
        return "sss".equals(getProcessAlias());
    }
}
