// Stand-in for the mPaaS monitor's TimestampInfo interface (not served): start and reboot times.
package com.alipay.mobile.monitor.api;

public interface TimestampInfo {
    /** Times within this many milliseconds count as the same moment. */
    long TIME_FUZZ_SCALE = 10000L;

    long getClientCurrentStartupTime();

    long getClientPreviousStartupTime();

    long getProcessCurrentLaunchElapsedTime();

    long getProcessCurrentLaunchNaturalTime();

    long getProcessPreviousLaunchTime();

    long getDeviceCurrentRebootExactTime();

    long getDeviceCurrentRebootFuzzyTime();

    boolean isDeviceRebootRecently();

    boolean isProcessLaunchFirstly();
}
