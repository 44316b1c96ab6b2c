/*
 * Reports device and app performance figures for Android: a fixed performance tier, live memory
 * and CPU readings, and static hardware and launch-time facts. getPerformanceLevel combines total
 * RAM and core count from the static-info singleton, and keeps its result in a static field for
 * the life of the process. Memory readings come from ActivityManager, CPU load comes from
 * differences between successive reads of the Linux /proc stat files, and core counts come from
 * sysfs. Static facts are computed on first request and cached in fields; the launch-time average
 * also keeps the two previous launch times in default SharedPreferences, so it spans app starts.
 * Memory values are in kilobytes unless noted.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DevicePerformanceToolsetImpl implements DevicePerformanceToolset {

    /**
     * Set on the first getPerformanceLevel call and returned unchanged afterwards; nothing resets
     * it.
     */
    private static LEVEL performanceLevel = null;
    /**
     * Created lazily by getDynamicMemoryChecker and then shared by every caller.
     */
    private static DynamicMemoryChecker memoryChecker;

    private static final class SingletonHolder {
        static final DevicePerformanceToolsetImpl INSTANCE = new DevicePerformanceToolsetImpl();
    }

    /**
     * Holder idiom: the instance is built when SingletonHolder is first loaded, which the class
     * loader does once.
     */
    public static DevicePerformanceToolsetImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DevicePerformanceToolsetImpl() {
        // Singleton class
    }

    @Override
    public LEVEL getPerformanceLevel(Context mContext) {
        if (null != performanceLevel) {
            return performanceLevel;
        }
        final long start = System.currentTimeMillis();
        // getTotalMemory reports kilobytes, so multiplying by 1024 gives bytes to compare with the
        // byte thresholds below; it returns 0 when the memory query fails or runs below Jelly
        // Bean.
        long totalMemory = getStaticDeviceInfo().getTotalMemory(mContext)*1024L;
        int cpuNum = getStaticDeviceInfo().getNumberOfCPUCores();
        LoggerFactory.getTraceLogger().info("DevicePerformanceToolset", "[getPerformanceLevel] totalMemory:"+totalMemory);
        // Example: a 3.5 GiB device is below 4 GiB but at or above 3 GiB, so it becomes MIDDLE
        // with 8 cores and LOW with 4 or fewer.
        if(totalMemory>= 4*1024*1024*1024L){ // memThresholdHigh
            performanceLevel=LEVEL.HIGH;
        }else if(totalMemory>= 3*1024*1024*1024L){ // memThresholdMiddle
            if(cpuNum<=4){//cpuCoreThreshold
                performanceLevel=LEVEL.LOW;
            }else{
                performanceLevel=LEVEL.MIDDLE;
            }
        }else if(totalMemory>= 0L){ // memThresholdLow
            // A zero total from a failed query also lands here and yields LOW; UNKNOWN is reached
            // only for a negative total.
            performanceLevel=LEVEL.LOW;
        }else{
            performanceLevel=LEVEL.UNKNOWN;
        }
        LoggerFactory.getTraceLogger().info("DevicePerformanceToolset", "getPerformanceLevel, cost:" + (System.currentTimeMillis() - start) + ", level:" + performanceLevel);
        return performanceLevel;
    }

    @Override
    public DynamicMemoryChecker getDynamicMemoryChecker() {
        if (null == memoryChecker) {
            // DynamicMemoryCheckerImpl holds no fields of its own, so it keeps no state between
            // calls.
            memoryChecker = new DynamicMemoryCheckerImpl();
        }
        return memoryChecker;
    }

    @Override
    public DynamicCpuChecker getDynamicCpuChecker() {
        // Each call returns a fresh checker with zeroed counters, so callers must keep one
        // instance and call update() on it repeatedly to get load figures.
        return new DynamicCpuCheckerImpl();
    }

    @Override
    public StaticDeviceInfo getStaticDeviceInfo() {
        return StaticDeviceInfoImpl.getInstance();
    }

    final class DynamicMemoryCheckerImpl extends DynamicMemoryChecker {

        @Override
        public final long getAvailableMemory(Context mContext) {
            // -1 marks a failed query; a real reading is availMem in bytes divided by 1024, which
            // gives kilobytes.
            long ava = -1;
            try {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(memoryInfo);
                ava = memoryInfo.availMem / 1024L;
            } catch ( Throwable tr ) {
                LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "getAvailableMemory got exception", tr);
            }
            return ava;
        }

        @Override
        public final long getAlipayMemory(Context mContext) {
            // Holds the total PSS of this process as reported by Debug.MemoryInfo, in kilobytes,
            // or -1 if the query throws.
            long pss = -1;
            try {
                ActivityManager acm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                // getProcessMemoryInfo takes an array of pids and returns one entry per pid, so
                // index 0 is this process.
                int[] pid = new int[] {getProcessId()};
                Debug.MemoryInfo[] memInfo = acm.getProcessMemoryInfo(pid);
                memInfo[0].getTotalSharedDirty();
                pss = memInfo[0].getTotalPss();
            } catch ( Throwable tr ) {
                LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "getAlipayMemory got exception", tr);
            }
            return pss;
        }

        @Override
        public final boolean isLowMemory(Context mContext) {
            // If the query throws, the result is false, meaning not low on memory.
            boolean isOOM = false;
            try {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(memoryInfo);
                isOOM = memoryInfo.lowMemory;
            } catch ( Throwable tr ) {
                LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "isLowMemory got exception", tr);
            }
            return isOOM;
        }

    }

    private static int getProcessId() {
        return android.os.Process.myPid();
    }

    final class DynamicCpuCheckerImpl extends DynamicCpuChecker {

        /**
         * Counter values from the previous update(); they start at 0, so the first update's deltas
         * equal the raw counters since boot.
         */
        private long prevTotalTime = 0;
        private long prevIdleTime = 0;
        private long prevAppTime = 0;

        // update() should update these fields also.
        private long cpuTotalDelta;
        private long idleDelta;
        private long appDelta;

        @Override
        public final void update() {

            // On Android O and later update() does nothing and leaves every delta at 0, so both
            // load getters return -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return;
            }

            // Locks on this checker so that two update() calls cannot interleave their reads and
            // writes of the prev and delta fields.
            synchronized (this) {
                final long start = System.currentTimeMillis();

                try {

                    long curTotalTime;
                    long curIdleTime;
                    String[] data;

                    // 读取系统 cpu 使用数据
                    data = readProcStat("/proc/stat");
                    // The first /proc/stat line starts with "cpu" and two spaces, so split(" ")
                    // leaves an empty string at index 1 and the tick fields begin at index 2: user
                    // and nice (summed here), then system, idle, iowait, irq and softirq. If the
                    // read failed, data is null and the exception is handled by the catch below.
                    long userTime = Long.parseLong(data[2]) + Long.parseLong(data[3]);
                    long systemTime = Long.parseLong(data[4]);
                    curIdleTime = Long.parseLong(data[5]);
                    long ioWaitTime = Long.parseLong(data[6]);
                    long irqTime = Long.parseLong(data[7]);
                    long softIrqTime = Long.parseLong(data[8]);

                    // Idle time counts toward the total, so the busy share is the total minus
                    // idle.
                    curTotalTime = userTime + systemTime + curIdleTime
                            + ioWaitTime + irqTime + softIrqTime;

                    cpuTotalDelta = curTotalTime - prevTotalTime;
                    idleDelta = curIdleTime - prevIdleTime;

                    // 读取 App cpu 使用数据
                    data = readProcStat("/proc/" + getProcessId() + "/stat");
                    // In /proc/<pid>/stat, split indices 13 and 14 are utime and stime, the user
                    // and kernel ticks of this process.
                    long appTime = Long.parseLong(data[13]) + Long.parseLong(data[14]);
                    appDelta = appTime - prevAppTime;

                    // The baselines are saved only after both files parse; any failure goes to the
                    // catch instead.
                    prevTotalTime = curTotalTime;
                    prevIdleTime = curIdleTime;
                    prevAppTime = appTime;

                } catch ( Throwable tr ) {
                    // Zeroing the baselines and deltas restarts measurement, so the next
                    // successful update sees deltas equal to the raw counters.
                    prevAppTime = 0;
                    prevTotalTime = 0;
                    prevIdleTime = 0;

                    appDelta = 0;
                    cpuTotalDelta = 0;
                    idleDelta = 0;

                    LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "RandomAccessFile(App Stat) reader fail, error", tr);
                }

                LoggerFactory.getTraceLogger().info("DevicePerformanceToolset", "start cpu checker cost:" + (System.currentTimeMillis() - start));
            }
        }

        @Override
        public final float getSystemCpuLoad() {
            // The load is reported only when the delta differs from the stored total. After one
            // update from a zeroed state both equal the raw total counter, so the first call
            // returns -1 and a second update() is needed. Example: a total delta of 1000 and an
            // idle delta of 750 give (1000 - 750) / 1000 * 100 = 25.
            if (cpuTotalDelta != prevTotalTime) {
                return (float) (cpuTotalDelta - idleDelta) / cpuTotalDelta * 100.0F;
            } else {
                return -1;
            }
        }

        @Override
        public final float getAlipayCpuLoad() {
            if (cpuTotalDelta != prevTotalTime) {
                // This is the share of all CPU time in the interval spent by this process; for
                // example, 50 app ticks out of 1000 total give 5. It uses the same -1 rule as
                // getSystemCpuLoad.
                return (float) appDelta / cpuTotalDelta * 100.0F;
            } else {
                return -1;
            }
        }

        /**
         * Reads the first line of the given stat file, split by spaces.
         *
         * @return String[]
         */
        private String[] readProcStat(String fileName) {
            // Returns null if opening or reading fails; readLine() returns null on an empty file,
            // and the exception from splitting it is caught here too.
            String[] data = null;
            RandomAccessFile reader = null;

            try {
                reader = new RandomAccessFile(fileName, "r");
                // 以字符串数组的格式返回对应文件内的数据
                data = reader.readLine().split(" ");
            } catch ( Throwable tr ) {
                LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "RandomAccessFile(Process Stat) reader fail, error", tr);
            } finally {
                // Closing runs whether or not the read succeeded; a close failure is logged and
                // does not change the returned data.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch ( Throwable tr ) {
                    LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "close app reader got exception", tr);
                }
            }
            return data;
        }

    }

    private static final class StaticDeviceInfoImpl extends StaticDeviceInfo {

        /**
         * Zero means not yet computed. totalMemory and lowMemoryThreshold are in kilobytes,
         * memoryClass is in megabytes, and launch times are in the units ClientMonitorAgent
         * reports.
         */
        private volatile int cpuCores;
        private volatile long totalMemory;
        private volatile long memoryClass;
        private volatile long lowMemoryThreshold;
        private volatile long launchTime;
        private volatile long launchTimeAvg;
        private volatile SharedPreferences sharedPreferences;

        private static final class StaticDeviceInfoHolder {
            private static StaticDeviceInfoImpl INSTANCE = new StaticDeviceInfoImpl();
        }

        public static StaticDeviceInfoImpl getInstance() {
            return StaticDeviceInfoHolder.INSTANCE;
        }

        private StaticDeviceInfoImpl() {
            // Singleton
        }

        @Override
        public final int getNumberOfCPUCores() {
            if (cpuCores != 0) {
                return cpuCores;
            }
            int Cores = 0;
            try {
                final String POSSIBLE_CPUS_PATH = "/sys/devices/system/cpu/possible";
                final String PRESENT_CPUS_PATH = "/sys/devices/system/cpu/present";
                final String CPU_FILE_PATH = "/sys/devices/system/cpu/";
                // The possible and present files hold a range such as "0-7", which
                // readCoresFromFile turns into 8; it returns 0 for any other form, which sends the
                // lookup to the next source.
                Cores = readCoresFromFile(POSSIBLE_CPUS_PATH); // first, check "possible"
                if (Cores == 0) {                              // second, check "present"
                    Cores = readCoresFromFile(PRESENT_CPUS_PATH);
                }
                if (Cores == 0) {                              // third, count folders
                    Cores = countCpuCores(CPU_FILE_PATH);
                }
            } catch (Exception Exception) {
                Cores = 0;
            }

            // The result is never 0: when every source fails, the count becomes 1.
            Cores = Cores != 0 ? Cores : 1; // 上报大于0的值
            cpuCores = Cores;
            return cpuCores;
        }

        private static int countCpuCores(String Path) {
            // listFiles returns null when the path is not a readable directory, and that counts as
            // 0 cores.
            File[] list = new File(Path).listFiles(CPU_DIR_FILTER);
            return list == null ? 0 : list.length;
        }

        private static int readCoresFromFile(String path) {
            InputStream Stream = null;
            int Cores = 0;
            try {
                Stream = new FileInputStream(path);
                BufferedReader Buf = new BufferedReader(new InputStreamReader(Stream, "UTF-8"));
                String Line = Buf.readLine();
                Buf.close();
                // matches() needs the whole line to fit the pattern, so "0-3" gives 3 + 1 = 4,
                // while "0", "1-3" or "0-3,5" give 0.
                if (Line != null && Line.matches("0-[\\d]+$")) {
                    Cores = Integer.parseInt(Line.substring(2)) + 1;
                }
            } catch (Throwable Exception) {
                LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "[getCoresFromFile] error! %s", Exception);
            } finally {
                try {
                    if (Stream != null) {
                        Stream.close();
                    }
                } catch (Throwable Exception) {
                    LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "[getCoresFromFile] error! %s", Exception);
                }
            }
            return Cores;
        }

        private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
            @Override
            public final boolean accept(File pathname) {
                // Accepts only "cpu" followed by one digit, so cpu0 to cpu9 count, while entries
                // like cpufreq or cpuidle do not.
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        };

        @Override
        public final long getTotalMemory(Context mContext) {
            long mem = 0;
            try {
                // A cached total is reused. On failure, or below Jelly Bean, nothing is cached and
                // 0 is returned, so the next call tries again.
                if (0 != totalMemory) {
                    mem = totalMemory;
                } else {
                    final long start = System.currentTimeMillis();
                    // MemoryInfo.totalMem exists only from Jelly Bean on, and the threshold and
                    // memory class are filled only on this path too.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        am.getMemoryInfo(memoryInfo);

                        // 获取系统总内存
                        totalMemory = memoryInfo.totalMem / 1024L;
                        // 获取Lowmemory阀值,当系统剩余内存低于Threshold的时候会认为处于LowMemory状态
                        lowMemoryThreshold = memoryInfo.threshold / 1024L;

                        // 当前应用可用内存
                        long maxMemory = Runtime.getRuntime().maxMemory();
                        // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no limit, so
                        // the ActivityManager memory class, already in megabytes, is used instead.
                        // Otherwise bytes are converted to megabytes, e.g. 268435456 / 1048576 =
                        // 256.
                        if (maxMemory == Long.MAX_VALUE) {
                            memoryClass = am.getMemoryClass();
                        } else {
                            memoryClass = (int) (maxMemory / (1024 * 1024L));
                        }
                        LoggerFactory.getTraceLogger().info("DevicePerformanceToolset", "getTotalMemory cost:" + (System.currentTimeMillis() - start) + ", total_mem:" + totalMemory + ", LowMemoryThresold:" + lowMemoryThreshold + ", Memory Class:" + memoryClass);
                        mem = totalMemory;
                    }
                }
            } catch ( Throwable tr ) {
                LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "getTotalMemory got exception", tr);
            }
            return mem;
        }

        @Override
        public final long getMaxMemory(Context mContext) {
            // memoryClass is in megabytes, so multiplying by 1024 returns kilobytes; when it is
            // unset, getTotalMemory fills it, and 0 is returned if that call fails.
            if (0 != memoryClass) {
                return memoryClass * 1024L;
            } else {
                getTotalMemory(mContext);
                return memoryClass * 1024L;
            }
        }

        @Override
        public final long getLowMemoryThreshold(Context mContext) {
            // Zero means unset, so getTotalMemory is called to fill the threshold; it stays 0 if
            // that call fails.
            if (0 != lowMemoryThreshold) {
                return lowMemoryThreshold;
            } else {
                getTotalMemory(mContext);
                return lowMemoryThreshold;
            }
        }

        @Override
        public final long getLaunchTime() {
            // A launch time is cached only once it is nonzero, so failed or empty lookups are
            // retried.
            if (0 != launchTime) {
                return launchTime;
            } else {
                try {
                    final long start = System.currentTimeMillis();
                    Map<String, Object> perfData = ClientMonitorAgent.getStartupPerfData();
                    if (perfData != null && !perfData.isEmpty()) {
                        // A missing key or a non-Long value makes the cast or unboxing throw, and
                        // the catch turns that into 0.
                        long applicationLaunchTime = (Long)perfData.get("launchTime");
                        // 包含 Pre 的耗时，即 application 之前的耗时
                        launchTime = (Long)perfData.get("timePreLaunch") + applicationLaunchTime;
                        // Computing the average here records this launch in the rolling history as
                        // soon as the launch time is known.
                        getLaunchTimeAvgLast3Times();
                        LoggerFactory.getTraceLogger().info("DevicePerformanceToolset", "getLaunchTime = " + launchTime + ", cost = " + (System.currentTimeMillis() - start));
                        return launchTime;
                    } else {
                        LoggerFactory.getTraceLogger().debug("DevicePerformanceToolset", "getLaunchTime returns 0 because of ClientMonitorAgent getStartupPerfData returns null or empty");
                        return 0;
                    }
                } catch ( Throwable tr ) {
                    LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "getLaunchTime got exception", tr);
                    return 0;
                }
            }
        }

        @Override
        public final long getLaunchTimeAvgLast3Times() {
            if (0 != launchTimeAvg) {
                // Computed once per session.
                return launchTimeAvg;
            } else {
                // Relies on getLaunchTime having stored a value; before that it returns 0 without
                // touching the stored history.
                long currentLaunchTime = launchTime;
                if (0 == currentLaunchTime) {
                    return 0;
                }
                long start = System.currentTimeMillis();
                // Preferences are opened lazily from the logging context's application context.
                if (null == sharedPreferences) {
                    sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(LoggerFactory.getLogContext().getApplicationContext());
                }
                if (null != sharedPreferences) {
                    // The stored JSON keeps the two previous launch times, under launchTime1
                    // (older) and launchTime2 (newer).
                    String launchTimes = sharedPreferences.getString("device_performance_toolset_launch_time_avg", null);
                    try {
                        if (!TextUtils.isEmpty(launchTimes)) {
                            JSONObject jsonObject = new JSONObject(launchTimes);
                            long launchTime1 = jsonObject.optLong("launchTime1");
                            long launchTime2 = jsonObject.optLong("launchTime2");
                            // Example: stored values 1000 and 1200 with a current time of 1400
                            // give (1000 + 1200 + 1400) / 3 = 1200, and the window then shifts to
                            // 1200 and 1400. Missing keys read as 0 through optLong.
                            launchTimeAvg = (launchTime1 + launchTime2 + currentLaunchTime) / 3;
                            jsonObject.put("launchTime1", launchTime2);
                            jsonObject.put("launchTime2", currentLaunchTime);
                            sharedPreferences.edit().putString("device_performance_toolset_launch_time_avg", jsonObject.toString()).apply();
                        } else {
                            // First time.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("launchTime1", currentLaunchTime);
                            jsonObject.put("launchTime2", currentLaunchTime);
                            // Seeding both slots with the current time makes the next average
                            // count this launch twice.
                            launchTimeAvg = currentLaunchTime;
                            sharedPreferences.edit().putString("device_performance_toolset_launch_time_avg", jsonObject.toString()).apply();
                        }
                    } catch ( Throwable tr ) {
                        // If the stored string is not valid JSON, launchTimeAvg stays 0 and 0 is
                        // returned, so a later call retries.
                        LoggerFactory.getTraceLogger().error("DevicePerformanceToolset", "getLaunchTimeAvgLast3Times got exception", tr);
                    }
                }
                LoggerFactory.getTraceLogger().info("DevicePerformanceToolset", "getLaunchTimeAvgLast3Times = " + launchTimeAvg + ", cost = " + (System.currentTimeMillis() - start));
                return launchTimeAvg;
            }
        }
    }
}
