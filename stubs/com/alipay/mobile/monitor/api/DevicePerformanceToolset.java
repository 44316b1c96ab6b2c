// Stand-in for the mPaaS monitor's DevicePerformanceToolset interface (not served): the device's performance
// level and its memory and CPU checkers.
package com.alipay.mobile.monitor.api;

import android.content.Context;

public interface DevicePerformanceToolset {
    LEVEL getPerformanceLevel(Context context);

    DynamicMemoryChecker getDynamicMemoryChecker();

    DynamicCpuChecker getDynamicCpuChecker();

    StaticDeviceInfo getStaticDeviceInfo();

    enum LEVEL {
        HIGH, MIDDLE, LOW, UNKNOWN
    }

    abstract class DynamicMemoryChecker {
        public abstract long getAvailableMemory(Context context);

        public abstract long getAlipayMemory(Context context);

        public abstract boolean isLowMemory(Context context);
    }

    abstract class DynamicCpuChecker {
        public abstract void update();

        public abstract float getSystemCpuLoad();

        public abstract float getAlipayCpuLoad();
    }

    abstract class StaticDeviceInfo {
        public abstract int getNumberOfCPUCores();

        public abstract long getTotalMemory(Context context);

        public abstract long getMaxMemory(Context context);

        public abstract long getLowMemoryThreshold(Context context);

        public abstract long getLaunchTime();

        public abstract long getLaunchTimeAvgLast3Times();
    }
}
