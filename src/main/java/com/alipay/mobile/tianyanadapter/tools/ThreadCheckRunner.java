/*
 * Runs one background watchdog thread that checks every 30 seconds whether the process is idle,
 * and kills the process when idleness lasts too long. An active task count in
 * ToolsEntryController, or a match from ThreadStatusChecker, resets the run of idle rounds; five
 * idle rounds in a row, or going past the configured total round limit, ends the process. The loop
 * runs only while the ConfigSpGetter setting enables it.
 */
package com.alipay.mobile.tianyanadapter.tools;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class ThreadCheckRunner extends Thread
{
  private static ThreadCheckRunner instance;
  private int timeCount = 0;
  private int totalTimeCount = 0;
  private static int maxTimeCount = 5;
  private static String TAG = "ToolsThreadCheckRunner";
  private boolean isStop = false;
  private String deviceBrand = null;

  public static synchronized ThreadCheckRunner getInstance()
  {
    if (instance == null)
    {
      instance = new ThreadCheckRunner();
      instance.setName(TAG);
    }
    return instance;
  }

  public ThreadCheckRunner()
  {
    this.deviceBrand = Build.BRAND;
  }

  /**
   * Starts the shared instance only from the NEW state, so repeat calls do nothing and a thread
   * that has ended is not restarted.
   */
  public void startRunner()
  {
    if (instance != null)
    {
      LoggerFactory.getTraceLogger().info(TAG, "current is new, start... state = " + instance.getState());
      if (instance.getState() == Thread.State.NEW)
        try
        {
          instance.start();
        }
        catch (Throwable t)
        {
          LoggerFactory.getTraceLogger().error(TAG, t);
        }
    }
  }

  @Override
  public void run()
  {
    LoggerFactory.getTraceLogger().info(TAG, "ThreadCheckRunner.run!!!");
    // an exception only skips the current round, the check keeps running
    while (true)
    {
      try
      {
        if (this.isStop)
          return;
        if (!isEnableToolsCheck())
        {
          LoggerFactory.getTraceLogger().info(TAG, "!isEnableToolsCheck() return");
          return;
        }
        // Because the sleep comes before the first check, ToolsEntryController's instance is
        // already set when getInstance is called, even when the runner is started from that
        // class's constructor.
        sleep(30000L);
        this.totalTimeCount += 1;
        if (!ToolsEntryController.getInstance().isCurrentLeisure())
        {
          LoggerFactory.getTraceLogger().info(TAG, "is not leisure,has thread run..");
          resetTime();
          continue;
        }
        if (ThreadStatusChecker.isBizOfToolsWorking())
        {
          LoggerFactory.getTraceLogger().info(TAG, "isBizOfToolsWorking reset time");
          resetTime();
          continue;
        }
        this.timeCount += 1;
        LoggerFactory.getTraceLogger().info(TAG, "timeCount++  timeCount = " + this.timeCount + ", totalTimeCount = " + this.totalTimeCount);
        // Five idle rounds in a row at 30 seconds each means about 150 seconds without activity.
        if (this.timeCount >= maxTimeCount)
        {
          LoggerFactory.getTraceLogger().warn(TAG, "kill process, timeCount > " + maxTimeCount);
          killProcess();
          return;
        }
        // Only idle rounds reach this check, so with the default limit of 30 the kill comes on the
        // first idle round after round 30, at least 15.5 minutes in.
        if (this.totalTimeCount <= getTotalTimeLimit())
          continue;
        LoggerFactory.getTraceLogger().info(TAG, "totalTimeCount > " + getTotalTimeLimit() + " kill process ");
        LoggerFactory.getMonitorLogger().keyBizTrace(TAG, "over30min", "", null);
        killProcess();
        return;
      }
      catch (Throwable t)
      {
        LoggerFactory.getTraceLogger().error(TAG, t);
      }
    }
  }

  private static void killProcess()
  {
    LoggerFactory.getLogContext().flush(null, true);
    Process.killProcess(Process.myPid());
    System.exit(10);
  }

  public void resetTime()
  {
    this.timeCount = 0;
  }

  private static int getTotalTimeLimit()
  {
    int limit = 30;
    try
    {
      String value = (String)ConfigSpGetter.get(ConfigSpGetter.TOOLS_KILL_TOTAL_COUNT);
      // A missing or empty value gives 30; a non-numeric value makes parseInt throw, which leaves
      // limit at 30.
      limit = TextUtils.isEmpty(value) ? 30 : Integer.parseInt(value);
    }
    catch (Throwable t)
    {
    }
    return limit;
  }

  private boolean isEnableToolsCheck()
  {
    String value = null;
    try
    {
      value = (String)ConfigSpGetter.get(ConfigSpGetter.TOOLS_KILL_THREAD);
    }
    catch (Throwable t)
    {
      LoggerFactory.getTraceLogger().error(TAG, t);
    }
    // With no configured value, the check is on only when the lower-cased device brand equals the
    // hardcoded string; otherwise only the exact value yes enables it.
    if (TextUtils.isEmpty(value))
      return (this.deviceBrand != null) && (this.deviceBrand.toLowerCase().equals("oppo"));
    return "yes".equals(value);
  }

  public boolean isIsStop()
  {
    return this.isStop;
  }

  public void setStop(boolean stop)
  {
    this.isStop = stop;
  }
}
