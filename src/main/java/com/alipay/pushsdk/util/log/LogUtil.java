/*
 * Routes the push SDK's log calls either to one pluggable PushLogInterface sink or, when none is
 * set, to android.util.Log. init picks the sink once: first a class named in the app's manifest
 * meta-data, then a wrapper around the framework TraceLogger; if both fail, the sink stays null.
 * Every d and e overload checks that shared static sink first and otherwise calls log, which
 * writes only while DEBUG_ENABLE is true. Calls made before init reach android.util.Log, since the
 * sink starts null.
 */
package com.alipay.pushsdk.util.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public class LogUtil
{
  /**
   * Gates only the android.util.Log path in log; messages handed to an external sink are not
   * filtered by it.
   */
  public static boolean DEBUG_ENABLE = true;
  private static final String prefix = "mPush14.";
  /**
   * Set by init and read without locking by every d and e call; null means fall back to log.
   */
  private static PushLogInterface externalLogger = null;
  public static AtomicBoolean isInitEd = new AtomicBoolean(false);

  /**
   * Builds a tag such as "mPush14.PushProxyFactory" from the class's simple name.
   */
  public static String makeLogTag(Class<?> clazz)
  {
    return prefix + clazz.getSimpleName();
  }

  public static String makeLogTag(String name)
  {
    return prefix + name;
  }

  public static void init(Context context)
  {
    // The flag flips before the lookup, so only the first caller searches; later calls do nothing,
    // even if that search found no sink.
    if (isInitEd.compareAndSet(false, true))
    {
      externalLogger = initExternalLogger(context);
      if (externalLogger == null)
        externalLogger = initTraceLogger();
    }
  }

  // Loads the logger class named in the "com.mpaas.push.external.logger" meta-data, if any
  private static PushLogInterface initExternalLogger(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    try
    {
      // Without GET_META_DATA, metaData is null; a missing entry makes forName
      // fail, which ends in null.
      String loggerClassName = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.mpaas.push.external.logger");
      Class loggerClass = Class.forName(loggerClassName);
      // newInstance needs a public no-argument constructor; an object that is not a
      // PushLogInterface is dropped and null is returned.
      Object logger = loggerClass.newInstance();
      if (logger instanceof PushLogInterface)
      {
        return (PushLogInterface)logger;
      }
    }
    catch (Throwable t)
    {
    }
    return null;
  }

  /**
   * Any Throwable from LoggerFactory.getTraceLogger yields null, leaving android.util.Log as the
   * only output.
   */
  private static PushLogInterface initTraceLogger()
  {
    try
    {
      final TraceLogger traceLogger = LoggerFactory.getTraceLogger();
      return new PushLogInterface()
      {
        @Override
        public final void onLog(int priority, String tag, String msg)
        {
          // Priorities follow android.util.Log numbering: 2 verbose, 3 debug, 4 info, 5 warn, 6
          // error; any other value is logged as debug.
          switch (priority)
          {
          case 3:
          default:
            traceLogger.debug(tag, msg);
            return;
          case 2:
            traceLogger.verbose(tag, msg);
            return;
          case 4:
            traceLogger.info(tag, msg);
            return;
          case 5:
            traceLogger.warn(tag, msg);
            return;
          // Case 6 breaks out of the switch and reaches the error call below.
          case 6:
          }
          traceLogger.error(tag, msg);
        }
      };
    }
    catch (Throwable t)
    {
    }
    return null;
  }

  /**
   * With a sink, the tag is the bare prefix and msg goes unchanged; without one, the prefix is
   * also put before msg, so d("x") logs "mPush14.x" under tag "mPush14.".
   */
  public static void d(String msg)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(3, prefix, msg);
      return;
    }
    log(3, prefix, prefix + msg);
  }

  public static void d(String tag, String msg)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(3, tag, msg);
      return;
    }
    log(3, tag, msg);
  }

  public static void e(String msg)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(6, prefix, msg);
      return;
    }
    log(6, prefix, prefix + msg);
  }

  public static void e(String tag, String msg)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(6, tag, msg);
      return;
    }
    log(6, tag, msg);
  }

  /**
   * Logs nothing at all when throwable is null; otherwise the stack trace is appended straight
   * after msg with no separator.
   */
  public static void e(String msg, Throwable throwable)
  {
    if (throwable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, prefix, prefix + msg + Log.getStackTraceString(throwable));
        return;
      }
      log(6, prefix, prefix + msg + Log.getStackTraceString(throwable));
    }
  }

  public static void e(String tag, String msg, Throwable throwable)
  {
    if (throwable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, tag, msg + Log.getStackTraceString(throwable));
        return;
      }
      log(6, tag, msg + Log.getStackTraceString(throwable));
    }
  }

  public static void e(Throwable throwable)
  {
    if (throwable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, prefix, prefix + Log.getStackTraceString(throwable));
        return;
      }
      log(6, prefix, prefix + Log.getStackTraceString(throwable));
    }
  }

  /**
   * Produces the same output as e(Throwable).
   */
  public static void printErr(Throwable throwable)
  {
    if (throwable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, prefix, prefix + Log.getStackTraceString(throwable));
        return;
      }
      log(6, prefix, prefix + Log.getStackTraceString(throwable));
    }
  }

  /**
   * The only writer to android.util.Log here; its priority mapping matches the TraceLogger
   * wrapper, with unknown values logged as debug.
   */
  private static void log(int priority, String tag, String msg)
  {
    if (DEBUG_ENABLE)
    {
      switch (priority)
      {
      default:
        Log.d(tag, msg);
        return;
      case 2:
        Log.v(tag, msg);
        return;
      case 3:
        Log.d(tag, msg);
        return;
      case 4:
        Log.i(tag, msg);
        return;
      case 5:
        Log.w(tag, msg);
        return;
      case 6:
      }
      Log.e(tag, msg);
    }
  }

  /**
   * Unlike d and e, always goes to log, so warnings skip any external sink and depend on
   * DEBUG_ENABLE.
   */
  public static void w(String tag, String msg)
  {
    log(5, tag, msg);
  }
}
