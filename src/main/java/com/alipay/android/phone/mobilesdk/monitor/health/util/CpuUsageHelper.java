/*
 * Measures how much CPU one process and its threads use by reading the Linux /proc stat files, and
 * links kernel threads to Java threads and their stacks. startSampling posts samplingTask on the
 * worker handler. samplingTask stores a first sample point and schedules reportTask intervalMs
 * later. reportTask takes a second sample, turns the two deltas into a percentage, hands it to the
 * callback and clears the stored point. Separately, collectProcessUsage builds a snapshot of the
 * process and its threads. attachJavaStacks and then sampleJavaThreadStacks attach one or more
 * Java stack traces to the threads in that snapshot.
 */
package com.alipay.android.phone.mobilesdk.monitor.health.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.health.info.CpuUsageInfo;
import com.alipay.android.phone.mobilesdk.monitor.health.info.ProcessUsageInfo;
import com.alipay.android.phone.mobilesdk.monitor.health.info.ThreadUsageInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CpuUsageHelper {
  /**
   * One static buffer reused by every readFile call across all instances; each read fills at most
   * 1024 bytes before it is appended.
   */
  private static byte[] readBuffer = new byte[1024];
  /**
   * Delay between the two samples of one measurement; there is no setter, so it stays 1000 ms.
   */
  private int intervalMs = 1000;
  /**
   * Both tasks run on this handler's thread, so they never run at the same time as each other.
   */
  private Handler workerHandler;
  private int pid;
  /**
   * Set by either task when it throws, and never reset.
   */
  private boolean failed = false;

  private CpuUsageHelper.Callback<Float> callback;

  /**
   * Holds the first sample until reportTask takes the second one; reportTask clears it after each
   * report.
   */
  private CpuUsageHelper.CpuSamplePoint lastSamplingPoint;

  public CpuUsageHelper(int pid, Handler workerHandler) {
    this.workerHandler = workerHandler;
    this.pid = pid;
  }

  public final void setCallback(CpuUsageHelper.Callback<Float> cpuOccupancyRateCallback) {
    this.callback = cpuOccupancyRateCallback;
  }

  public final void startSampling() {
    this.workerHandler.post(this.samplingTask);
  }

  public final boolean isFailed() {
    return this.failed;
  }

  /**
   * Returns null for an empty path, a missing file or a read error, and an empty string for an
   * empty file. Each chunk is decoded on its own with the platform charset.
   */
  private static String readFile(String path) {
	String result = null;
    if (TextUtils.isEmpty(path)) {
      return result;
    } else {
      FileInputStream inputStream = null;
      try {
        File file = new File(path);
        if (!file.exists()) {
          return result;
        } else {
          inputStream = new FileInputStream(file);
          StringBuilder contentBuilder = new StringBuilder();

          int hasRead;
          while ((hasRead = inputStream.read(readBuffer)) > 0) {
            contentBuilder.append(new String(readBuffer, 0, hasRead));
          }

          result = contentBuilder.toString();
          return result;
        }
      } catch (Throwable readError) {
        LoggerFactory.getTraceLogger().error("CpuUsageHelper", "can't read file, path: " + path, readError);
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException closeError) {
            LoggerFactory.getTraceLogger().error("CpuUsageHelper", closeError);
          }
        }

      }

      return result;
    }
  }

  private Runnable samplingTask = new Runnable() {
    @Override
    public final void run() {
      try {
        CpuUsageHelper.CpuSamplePoint sp = CpuUsageHelper.this.sampleProcessCpu();
        if (sp == null) {
          LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Sample cpu occupancy rate error because of null sampling point.");
        } else {
          // Drops any report that is still pending before the new first sample is stored, so
          // calling startSampling again restarts the interval and only one report follows.
          CpuUsageHelper.this.workerHandler.removeCallbacks(CpuUsageHelper.this.reportTask);
          CpuUsageHelper.this.lastSamplingPoint = sp;
          CpuUsageHelper.this.workerHandler.postAtTime(CpuUsageHelper.this.reportTask, SystemClock.uptimeMillis() + (long)CpuUsageHelper.this.intervalMs);
        }
      } catch (Throwable tr) {
        CpuUsageHelper.this.failed = true;
        LoggerFactory.getTraceLogger().error("CpuUsageHelper", tr);
      }

    }
  };

  private Runnable reportTask = new Runnable() {
    @Override
    public final void run() {
      try {
        CpuUsageHelper.Callback callback = CpuUsageHelper.this.callback;
        if (callback == null) {
          LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Sample cpu occupancy rate error because of null callback.");
        } else {
          CpuUsageHelper.CpuSamplePoint beforeSp = CpuUsageHelper.this.lastSamplingPoint;
          if (beforeSp == null) {
            LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Sample cpu occupancy rate error because of null pending sampling point.");
          } else {
            CpuUsageHelper.CpuSamplePoint afterSp = CpuUsageHelper.this.sampleProcessCpu();
            if (afterSp == null) {
              LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Sample cpu occupancy rate error because second sampling point is null.");
            } else {
              // Multiplying by 10000 before the integer division and then dividing by 100 keeps
              // two decimals. Example: a process delta of 25 and a device delta of 400 give 250000
              // / 400 = 625, which becomes 6.25. If both samples have the same device slice, the
              // division throws ArithmeticException, and the catch turns that into failed = true.
              float occupancyRate = (float)((afterSp.procTimeSlice - beforeSp.procTimeSlice) * 10000L / (afterSp.deviceTimeSlice - beforeSp.deviceTimeSlice)) / 100.0F;
              LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Sample cpu occupancy rate end, rate: " + occupancyRate + ", duration: " + (afterSp.captureTime - beforeSp.captureTime));
              callback.onResult(occupancyRate);
            }
          }
        }
      } catch (Throwable tr) {
        CpuUsageHelper.this.failed = true;
        LoggerFactory.getTraceLogger().error("CpuUsageHelper", tr);
      }

      // Runs on every path, including errors, so the next report always needs a fresh samplingTask
      // first.
      CpuUsageHelper.this.lastSamplingPoint = null;
    }
  };

  /**
   * Returns null if the device total cannot be read, if the process stat cannot be parsed, or if
   * the task directory lists no threads. Threads whose stat fails to parse are skipped rather than
   * failing the whole snapshot.
   */
  public final ProcessUsageInfo collectProcessUsage() {
    long deviceTS = getDeviceTimeSlice();
    if (deviceTS == -1L) {
      return null;
    } else {
      File pidDir = new File("/proc/" + this.pid);
      ProcessUsageInfo pInfo = new ProcessUsageInfo();
      if (!fillProcessInfo(pInfo, pidDir)) {
        return null;
      } else {
        File taskDir = new File(pidDir.getAbsoluteFile() + "/task");
        File[] threadFileArray = taskDir.listFiles();
        if (threadFileArray.length == 0) {
          LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Can't get threads' information!");
          return null;
        } else {
          pInfo.threadUsageInfos = new ArrayList(threadFileArray.length);
          File[] threadDirs = threadFileArray;
          int threadDirCount = threadFileArray.length;

          for(int index = 0; index < threadDirCount; ++index) {
            File file = threadDirs[index];
            ThreadUsageInfo tInfo = new ThreadUsageInfo();
            if (fillThreadInfo(tInfo, file)) {
              // Threads reuse the process timestamps, so all entries in one snapshot share the
              // same capture time.
              tInfo.captureTime = pInfo.captureTime;
              tInfo.deviceUptimeMillis = pInfo.deviceUptimeMillis;
              tInfo.cpuUsageInfo.captureTime = pInfo.captureTime;
              tInfo.cpuUsageInfo.deviceUptimeMillis = pInfo.deviceUptimeMillis;
              pInfo.threadUsageInfos.add(tInfo);
            }
          }

          // The device total is stamped only after the thread list is built, because
          // parseProcessStat replaces pInfo.cpuUsageInfo with a new object.
          pInfo.cpuUsageInfo.deviceTotalTimeSlice = deviceTS;
          Iterator threadIterator = pInfo.threadUsageInfos.iterator();

          while(threadIterator.hasNext()) {
            ThreadUsageInfo tui = (ThreadUsageInfo)threadIterator.next();
            tui.cpuUsageInfo.deviceTotalTimeSlice = deviceTS;
          }

          return pInfo;
        }
      }
    }
  }

  private static boolean fillProcessInfo(ProcessUsageInfo info, File procDir) {
    if (parseProcessStat(info, procDir)) {
      // captureTime is wall-clock time, while deviceUptimeMillis is uptime; both are copied into
      // cpuUsageInfo.
      info.captureTime = System.currentTimeMillis();
      info.deviceUptimeMillis = SystemClock.uptimeMillis();
      info.cpuUsageInfo.captureTime = info.captureTime;
      info.cpuUsageInfo.deviceUptimeMillis = info.deviceUptimeMillis;
      return true;
    } else {
      return false;
    }
  }

  private static boolean parseProcessStat(ProcessUsageInfo pInfo, File procDir) {
    String statFile = procDir.getAbsolutePath() + "/stat";
    String rawStat = readFile(statFile);
    if (TextUtils.isEmpty(rawStat)) {
      LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Obtain thread usage information but is rawStat is empty.");
      return false;
    } else {
      try {
        // Indexes follow the proc(5) stat layout after splitStatLine: 0 is the pid, 1 the command
        // name, 3 the parent pid, 13 and 14 the user and system times, 17 the priority and 18 the
        // nice value. A short or malformed line throws and returns false.
        String[] tmpStatArr = splitStatLine(rawStat);
        CpuUsageInfo cpuInfo = new CpuUsageInfo();
        cpuInfo.name = tmpStatArr[1];
        cpuInfo.userTimeSlice = Long.parseLong(tmpStatArr[13]);
        cpuInfo.systemTimeSlice = Long.parseLong(tmpStatArr[14]);
        cpuInfo.priority = Integer.parseInt(tmpStatArr[17]);
        cpuInfo.nice = Integer.parseInt(tmpStatArr[18]);
        pInfo.cpuUsageInfo = cpuInfo;
        pInfo.name = cpuInfo.name;
        pInfo.pid = tmpStatArr[0];
        pInfo.pPid = tmpStatArr[3];
        return true;
      } catch (Throwable tr) {
        LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Obtain process usage information error, rawStat: " + rawStat, tr);
        return false;
      }
    }
  }

  private static boolean fillThreadInfo(ThreadUsageInfo tInfo, File threadDir) {
    String statFile = threadDir.getAbsolutePath() + "/stat";
    String rawStat = readFile(statFile);
    if (TextUtils.isEmpty(rawStat)) {
      LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Obtain thread usage information but is rawStat is empty.");
      return false;
    } else {
      try {
        // In a task directory, field 0 is the thread id, which is what attachJavaStacks compares
        // with the process pid.
        String[] tmpStatArr = splitStatLine(rawStat);
        CpuUsageInfo cpuInfo = new CpuUsageInfo();
        cpuInfo.name = tmpStatArr[1];
        cpuInfo.userTimeSlice = Long.parseLong(tmpStatArr[13]);
        cpuInfo.systemTimeSlice = Long.parseLong(tmpStatArr[14]);
        cpuInfo.priority = Integer.parseInt(tmpStatArr[17]);
        cpuInfo.nice = Integer.parseInt(tmpStatArr[18]);
        tInfo.cpuUsageInfo = cpuInfo;
        tInfo.name = cpuInfo.name;
        tInfo.pid = tmpStatArr[0];
        tInfo.pPid = tmpStatArr[3];
        return true;
      } catch (Throwable tr) {
        LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Obtain thread usage information error, rawStat: " + rawStat, tr);
        return false;
      }
    }
  }

  /**
   * Expects a non-null list. The nested do-while loops skip map entries with a null thread, a null
   * stack or an empty stack. Each remaining Java thread is then checked against every thread
   * entry.
   */
  public final void attachJavaStacks(List<ThreadUsageInfo> threadUsageInfoList) {
    if (threadUsageInfoList.isEmpty()) {
      LoggerFactory.getTraceLogger().warn("CpuUsageHelper", "Glue java thread information but thread info list is empty");
    } else {
      String strPid = String.valueOf(this.pid);
      Iterator entryIterator = Thread.getAllStackTraces().entrySet().iterator();

      while(true) {
        while(true) {
          Map.Entry entry;
          do {
            do {
              do {
                if (!entryIterator.hasNext()) {
                  return;
                }

                entry = (Map.Entry)entryIterator.next();
              } while(entry.getKey() == null);
            } while(entry.getValue() == null);
          } while(((StackTraceElement[])entry.getValue()).length == 0);

          Iterator infoIterator = threadUsageInfoList.iterator();

          while(infoIterator.hasNext()) {
            ThreadUsageInfo tInfo = (ThreadUsageInfo)infoIterator.next();
            // Because the main thread's id equals the pid, its entry is renamed and its list is
            // rebuilt with a fresh single main-thread stack once for every Java thread visited.
            // Only the last rebuild remains.
            if (strPid.equals(tInfo.pid)) {
              // The thread whose id equals the pid is the main thread
              Thread mainThread = Looper.getMainLooper().getThread();
              tInfo.name = mainThread.getName();
              tInfo.javaThreadInfos = new ArrayList(1);
              tInfo.javaThreadInfos.add(new ThreadUsageInfo.JavaThreadInfo(mainThread, mainThread.getStackTrace()));
            } else if (((Thread)entry.getKey()).getName().startsWith(tInfo.name)) {
              if (tInfo.javaThreadInfos == null) {
                tInfo.javaThreadInfos = new ArrayList(2);
              }

              tInfo.javaThreadInfos.add(new ThreadUsageInfo.JavaThreadInfo((Thread)entry.getKey(), (StackTraceElement[])entry.getValue()));
            }
          }
        }
      }
    }
  }

  public static void sampleJavaThreadStacks(List<ThreadUsageInfo> threadUsageInfoList) {
    long st = SystemClock.uptimeMillis();

    try {
      if (threadUsageInfoList == null || threadUsageInfoList.isEmpty()) {
        return;
      }

      // Keys are the distinct live Java threads already attached; values start as null and are
      // filled by captureJavaStacks.
      Map<Thread, StackTraceElement[]> sampleBuffer = new HashMap();
      Iterator infoIterator = threadUsageInfoList.iterator();

      while(infoIterator.hasNext()) {
        ThreadUsageInfo tui = (ThreadUsageInfo)infoIterator.next();
        if (tui.javaThreadInfos != null && !tui.javaThreadInfos.isEmpty()) {
          Iterator jtiIterator = tui.javaThreadInfos.iterator();

          while(jtiIterator.hasNext()) {
            ThreadUsageInfo.JavaThreadInfo jti = (ThreadUsageInfo.JavaThreadInfo)jtiIterator.next();
            if (jti.threadRef != null && jti.threadRef.get() != null && !sampleBuffer.containsKey(jti.threadRef.get())) {
              sampleBuffer.put(jti.threadRef.get(), null);
            }
          }
        }
      }

      if (sampleBuffer.isEmpty()) {
        return;
      }

      int x = 0;

      // Sample up to 10 times, 100 ms apart, until enough distinct stacks are collected
      while(x < 10) {
        try {
          // The sleep comes before each capture, so the loop takes at least 100 ms and about one
          // second at most plus capture time. An interrupt only shortens one sleep and does not
          // end the loop.
          Thread.sleep(100L);
        } catch (InterruptedException ignored) {
          ;
        }

        if (captureJavaStacks(sampleBuffer, threadUsageInfoList)) {
          LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Sample java thread crazy is calm due to satisfaction.");
          return;
        }

        ++x;
      }

      LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Sample java thread crazy is calm due to overflow.");
    } finally {
      LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Sample java thread crazy waste " + (SystemClock.uptimeMillis() - st) + " ms.");
    }

  }

  /**
   * Refreshes the stack of every buffered thread first, so all comparisons in this round use the
   * same snapshot. For each entry with Java threads, it scans the stored stacks in order and stops
   * at the first one that equals its thread's fresh stack. Each differing stack seen before that
   * adds one copy of the fresh stack. Example: one thread holding stack A gets fresh B and grows
   * to 2 entries. The next round gets fresh C, finds that A and B both differ, and grows to 4,
   * which meets the threshold.
   */
  private static boolean captureJavaStacks(Map<Thread, StackTraceElement[]> buffer, List<ThreadUsageInfo> threadUsageInfoList) {
    long st = SystemClock.uptimeMillis();

    boolean result;
    try {
      for (Thread thread : buffer.keySet()) {
        buffer.put(thread, thread.getStackTrace());
      }

      result = true;
      Set<Thread> tmpThreadSet = new HashSet(5);
      List<ThreadUsageInfo.JavaThreadInfo> tmpJTIList = new ArrayList(5);

      for (ThreadUsageInfo tui : threadUsageInfoList) {
        if (tui.javaThreadInfos != null && !tui.javaThreadInfos.isEmpty()) {
          // The set counts only the threads scanned before the break, and it is reset for each
          // entry.
          tmpThreadSet.clear();

          for (ThreadUsageInfo.JavaThreadInfo jti : tui.javaThreadInfos) {
            if (jti.threadRef == null || jti.threadRef.get() == null || jti.stackTraceElements == null || jti.stackTraceElements.length == 0) {
              continue;
            }

            tmpThreadSet.add(jti.threadRef.get());
            StackTraceElement[] tmpSTEArray = buffer.get(jti.threadRef.get());
            if (sameStackTrace(jti.stackTraceElements, tmpSTEArray)) {
              break;
            }

            tmpJTIList.add(new ThreadUsageInfo.JavaThreadInfo(jti.threadRef.get(), tmpSTEArray));
          }

          if (!tmpJTIList.isEmpty()) {
            // Appended after the scan, so the list is never changed while it is being iterated.
            tui.javaThreadInfos.addAll(tmpJTIList);
            tmpJTIList.clear();
          }

          // Satisfied once every thread has at least four stack samples
          if (tui.javaThreadInfos.size() < tmpThreadSet.size() * 4) {
            result &= false;
          }
        }
      }

      return result;
    } finally {
      LoggerFactory.getTraceLogger().info("CpuUsageHelper", "sample java thread crazy core waste " + (SystemClock.uptimeMillis() - st) + " ms.");
    }
  }

  /**
   * Returns false when either array is null or the lengths differ; otherwise it compares the
   * elements pairwise with equals.
   */
  private static boolean sameStackTrace(StackTraceElement[] left, StackTraceElement[] right) {
    if (left != null && right != null && left.length == right.length) {
      for(int i = 0; i < left.length; ++i) {
        if (!left[i].equals(right[i])) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns -1 when the cpu line is missing or any field fails to parse. Callers use -1 to mean no
   * result.
   */
  private static long getDeviceTimeSlice() {
    long result = -1L;

    try {
      String statContent = readFile("/proc/stat");
      String[] strTimeSliceArray = findCpuLine(statContent);
      if (strTimeSliceArray == null) {
        LoggerFactory.getTraceLogger().error("CpuUsageHelper", "Can't parse device stat file!");
        return result;
      }

      // Indexes 1 to 7 of the aggregate line are user, nice, system, idle, iowait, irq and
      // softirq. Index 0 is the "cpu" label.
      long tmpSlice = Long.parseLong(strTimeSliceArray[1]) + Long.parseLong(strTimeSliceArray[2]) + Long.parseLong(strTimeSliceArray[3]) + Long.parseLong(strTimeSliceArray[4]) + Long.parseLong(strTimeSliceArray[5]) + Long.parseLong(strTimeSliceArray[6]);
      result = Long.parseLong(strTimeSliceArray[7]) + tmpSlice;
    } catch (Throwable tr) {
      LoggerFactory.getTraceLogger().error("CpuUsageHelper", tr);
    }

    return result;
  }

  private static String[] findCpuLine(String rawStat) {
    // A null input throws here, and getDeviceTimeSlice catches it. Matching "cpu " with a trailing
    // space picks the aggregate line and not the per-core cpu0, cpu1 lines. Splitting on \s+
    // absorbs the double space after the label.
    String[] strArray = rawStat.split("\\n");
    String[] lines = strArray;
    int lineCount = strArray.length;

    for(int index = 0; index < lineCount; ++index) {
      String line = lines[index];
      if (line.startsWith("cpu ")) {
        return line.split("\\s+");
      }
    }

    return null;
  }

  /**
   * Returns null if the device total is -1 or if anything throws. A missing stat file gives null
   * from readFile, which then throws inside splitStatLine.
   */
  private CpuUsageHelper.CpuSamplePoint sampleProcessCpu() {
    long st = SystemClock.uptimeMillis();

    CpuUsageHelper.CpuSamplePoint samplePoint;
    try {
      String strProcStat = readFile("/proc/" + this.pid + "/stat");
      String[] strProcTSArray = splitStatLine(strProcStat);
      // The sum is only ever used as a difference between two samples in reportTask.
      long procTimeSlice = Long.parseLong(strProcTSArray[13]) + Long.parseLong(strProcTSArray[14]) + Long.parseLong(strProcTSArray[17]) + Long.parseLong(strProcTSArray[18]);
      long devTimeSlice = getDeviceTimeSlice();
      if (devTimeSlice != -1L) {
        return new CpuUsageHelper.CpuSamplePoint(procTimeSlice, devTimeSlice, SystemClock.uptimeMillis());
      }

      samplePoint = null;
    } catch (Throwable tr) {
      LoggerFactory.getTraceLogger().error("CpuUsageHelper", tr);
      return null;
    } finally {
      LoggerFactory.getTraceLogger().info("CpuUsageHelper", "Sample once waste time: " + (SystemClock.uptimeMillis() - st));
    }

    return samplePoint;
  }

  // The command name in parentheses may contain spaces, so it is cut out before splitting
  private static String[] splitStatLine(String rawStat) {
    // 40 and 41 are the character codes of '(' and ')'. Using lastIndexOf for ')' keeps a name
    // that itself contains ')'. With no '(' present, substring throws, and every caller catches
    // that.
    int l = rawStat.indexOf(40);
    int r = rawStat.lastIndexOf(41);
    String left = rawStat.substring(0, l);
    String mid = rawStat.substring(l + 1, r);
    String right = rawStat.substring(r + 1, rawStat.length());
    // The placeholder keeps the field count unchanged before splitting. Example: "12 (my app) S 1"
    // becomes "12 X S 1", splits to [12, X, S, 1], and then index 1 is set back to "my app".
    // Trailing empty strings, such as one from a final newline, are dropped by split.
    String all = left + "X" + right;
    String[] statArray = all.split("\\s");
    statArray[1] = mid;
    return statArray;
  }

  public interface Callback<T> {
    void onResult(T result);
  }

  /**
   * Both slices are cumulative tick counts read at the same moment. captureTime is uptime in
   * milliseconds and is used only in the report log.
   */
  private static final class CpuSamplePoint {
    long procTimeSlice;
    long deviceTimeSlice;
    long captureTime;

    public CpuSamplePoint(long procTimeSlice, long deviceTimeSlice, long captureTime) {
      this.procTimeSlice = procTimeSlice;
      this.deviceTimeSlice = deviceTimeSlice;
      this.captureTime = captureTime;
    }
  }
}
