// Stand-in for the mPaaS monitor's TimestampInfo implementation (not served): this start's times and the
// previous start's (kept in SharedPreferences), and the device's boot time.
package com.alipay.android.phone.mobilesdk.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;

import com.alipay.mobile.monitor.api.TimestampInfo;

public class TimestampInfoImpl implements TimestampInfo {
    private static final long RECENT_REBOOT_MILLIS = 10 * 60 * 1000L;

    private final long currentStartup;
    private final long previousStartup;
    private final long processLaunchElapsed;
    private final long processLaunchNatural;
    private final long rebootTime;

    public TimestampInfoImpl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("monitor_timestamp", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        processLaunchElapsed = Process.getStartElapsedRealtime();
        processLaunchNatural = now - (elapsed - processLaunchElapsed);
        rebootTime = now - elapsed;
        previousStartup = sp.getLong("client_startup", 0);
        currentStartup = processLaunchNatural;
        sp.edit().putLong("client_startup", currentStartup).apply();
    }

    @Override
    public long getClientCurrentStartupTime() {
        return currentStartup;
    }

    @Override
    public long getClientPreviousStartupTime() {
        return previousStartup;
    }

    @Override
    public long getProcessCurrentLaunchElapsedTime() {
        return processLaunchElapsed;
    }

    @Override
    public long getProcessCurrentLaunchNaturalTime() {
        return processLaunchNatural;
    }

    @Override
    public long getProcessPreviousLaunchTime() {
        return previousStartup;
    }

    @Override
    public long getDeviceCurrentRebootExactTime() {
        return rebootTime;
    }

    /** The boot time to the minute, the same on every start of one boot despite clock drift. */
    @Override
    public long getDeviceCurrentRebootFuzzyTime() {
        return rebootTime / 60000L * 60000L;
    }

    @Override
    public boolean isDeviceRebootRecently() {
        return System.currentTimeMillis() - rebootTime < RECENT_REBOOT_MILLIS;
    }

    @Override
    public boolean isProcessLaunchFirstly() {
        return previousStartup == 0 || previousStartup < rebootTime;
    }
}
