/*
 * Decides whether background work in the tools process is still under way by scanning every live
 * thread's name and then the main thread's stack frames. Thread-name fragments come from the
 * TOOLS_BIZ_THREAD setting and class-name fragments from TOOLS_BIZ_CLASS, each split on the pipe
 * character; the built-in arrays are used when a setting is absent. A true result makes
 * ThreadCheckRunner restart its idle count.
 */
package com.alipay.mobile.tianyanadapter.tools;

import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class ThreadStatusChecker
{
  private static final String TAG = ThreadStatusChecker.class.getSimpleName();

  private static final String[] DEFAULT_BIZ_THREADS = { "IntentService", "dynamicrelease_rpc_", "SyncConfig|", "LogContext.upload|", "reportLogcat|", "LogContext.BUGREPORT|", "LogContext.DUMPLOGTOSD|", "LogStrategyManager.request|", "prepareCrashInfo" };
  private static final String[] DEFAULT_BIZ_CLASSES = { "alipay" };

  public static boolean isBizOfToolsWorking()
  {
    Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
    StackTraceElement[] mainThreadStackTrace = null;
    if ((allStackTraces != null) && (!allStackTraces.isEmpty()))
    {
      String[] bizThreadNames = null;
      Object bizThreadNameObj = ConfigSpGetter.get(ConfigSpGetter.TOOLS_BIZ_THREAD);
      if (bizThreadNameObj != null)
      {
        // A configured list fully replaces the defaults; for example, foo|bar gives the fragments
        // foo and bar. An empty fragment, as from a||b, matches every name, because contains of an
        // empty string is true.
        bizThreadNames = bizThreadNameObj.toString().split("\\|");
        LoggerFactory.getTraceLogger().debug(TAG, "bizThreadNameCfg:" + bizThreadNameObj);
      }
      if (bizThreadNames == null)
        bizThreadNames = DEFAULT_BIZ_THREADS;
      for (Thread thread : allStackTraces.keySet())
      {
        if ((thread == null) || (thread.getName() == null))
          continue;
        LoggerFactory.getTraceLogger().verbose(TAG, "thread:" + thread);
        // A name that contains any fragment counts as work; the case-insensitive equality only
        // adds matches that differ from a fragment by letter case alone.
        for (String bizThreadName : bizThreadNames)
          if ((thread.getName().contains(bizThreadName)) || (thread.getName().equalsIgnoreCase(bizThreadName)))
          {
            LoggerFactory.getTraceLogger().warn(TAG, "biz thread:" + thread.getName());
            return true;
          }
        // thread id 1 is the main thread
        if (thread.getId() == 1L)
          mainThreadStackTrace = allStackTraces.get(thread);
      }
    }
    // The main thread's frames are collected only if the name scan finishes without a match; they
    // fall back to the main Looper's thread when no thread with id 1 was seen.
    if ((mainThreadStackTrace == null) && (Looper.getMainLooper() != null))
    {
      Thread mainThread = Looper.getMainLooper().getThread();
      if (mainThread != null)
        mainThreadStackTrace = mainThread.getStackTrace();
    }
    if (mainThreadStackTrace != null)
    {
      String[] bizClassNames = null;
      Object bizClassNameObj = ConfigSpGetter.get(ConfigSpGetter.TOOLS_BIZ_CLASS);
      if (bizClassNameObj != null)
      {
        bizClassNames = bizClassNameObj.toString().split("\\|");
        LoggerFactory.getTraceLogger().debug(TAG, "bizClassNamesCfg:" + bizClassNameObj);
      }
      if (bizClassNames == null)
        bizClassNames = DEFAULT_BIZ_CLASSES;
      for (StackTraceElement stackTraceElement : mainThreadStackTrace)
      {
        if ((stackTraceElement == null) || (stackTraceElement.getClassName() == null))
          continue;
        LoggerFactory.getTraceLogger().verbose(TAG, "class:" + stackTraceElement);
        for (String bizClassName : bizClassNames)
          if ((stackTraceElement.getClassName().contains(bizClassName)) || (stackTraceElement.getClassName().equalsIgnoreCase(bizClassName)))
          {
            LoggerFactory.getTraceLogger().warn(TAG, "biz class:" + stackTraceElement.getClassName());
            return true;
          }
      }
    }
    return false;
  }
}
