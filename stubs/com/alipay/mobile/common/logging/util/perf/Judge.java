// Stand-in for mPaaS logging's performance Judge (not served): rates the device (perfLevel 1 low .. 3 high,
// from RAM and cores) and fires the clientLaunch event with it.
package com.alipay.mobile.common.logging.util.perf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Judge {
    private static Judge sInstance;
    private final Context context;

    private Judge(Context context) {
        this.context = context;
    }

    public static synchronized Judge getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Judge(context);
        }
        return sInstance;
    }

    public void judgeForNoneUIProcess() {
        Map<String, String> values = new HashMap<>();
        values.put("perfLevel", String.valueOf(perfLevel()));
        values.put("toolsDowngrade", "no");
        EventTrigger.getInstance(context).trigger("clientLaunch", values);
    }

    int perfLevel() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        long gb = info.totalMem / (1024L * 1024 * 1024);
        int cores = Runtime.getRuntime().availableProcessors();
        if (gb >= 4 && cores >= 8) {
            return 3;
        }
        return gb >= 2 && cores >= 4 ? 2 : 1;
    }
}
