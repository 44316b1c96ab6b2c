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
   * Gates only the android.util.Log fallback in log(); messages sent to externalLogger are never
   * filtered by it.
   */
  public static boolean DEBUG_ENABLE = true;
  private static final String prefix = "mPush14.";
  private static PushLogInterface externalLogger = null;
  /**
   * Set once by the first init(); later calls do nothing, even when that first call found no
   * logger.
   */
  public static AtomicBoolean isInitEd = new AtomicBoolean(false);

  /**
   * Prefixes the simple class name, e.g. LogUtil gives "mPush14.LogUtil".
   */
  public static String makeLogTag(Class<?> paramClass)
  {
    return "mPush14." + paramClass.getSimpleName();
  }

  public static String makeLogTag(String paramString)
  {
    return "mPush14." + paramString;
  }

  public static void init(Context paramContext)
  {
    // Only the caller that wins this switch picks the logger; concurrent callers return at once,
    // possibly before externalLogger is assigned.
    if (isInitEd.compareAndSet(false, true))
    {
      externalLogger = initExternalLogger(paramContext);
      // Falls back to TraceLogger when no usable external class is named; if that fails too,
      // logging goes to android.util.Log.
      if (externalLogger == null)
        externalLogger = initTraceLogger();
    }
  }

  // Loads the logger class named in the "com.mpaas.push.external.logger" meta-data, if any
  private static PushLogInterface initExternalLogger(Context paramContext)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    try
    {
      // Flag 128 is GET_META_DATA, without which metaData is null; a missing entry makes forName
      // fail, which ends in null.
      String str1 = localPackageManager.getApplicationInfo(paramContext.getPackageName(), 128).metaData.getString("com.mpaas.push.external.logger");
      Class localClass = Class.forName(str1);
      // The named class needs a public no-argument constructor.
      Object localObject = localClass.newInstance();
      if (localObject instanceof PushLogInterface)
      {
        PushLogInterface localPushLogInterface = (PushLogInterface)localObject;
        return localPushLogInterface;
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  /**
   * Maps android.util.Log priorities (2 verbose to 6 error) onto TraceLogger; returns null if the
   * factory throws.
   */
  private static PushLogInterface initTraceLogger()
  {
    try
    {
      final TraceLogger localTraceLogger = LoggerFactory.getTraceLogger();
      PushLogInterface local1 = new PushLogInterface()
      {
        @Override
        public final void onLog(int paramAnonymousInt, String paramAnonymousString1, String paramAnonymousString2)
        {
          switch (paramAnonymousInt)
          {
          // Unknown priorities are logged as debug; 6 leaves the switch and reaches error below.
          case 3:
          default:
            localTraceLogger.debug(paramAnonymousString1, paramAnonymousString2);
            return;
          case 2:
            localTraceLogger.verbose(paramAnonymousString1, paramAnonymousString2);
            return;
          case 4:
            localTraceLogger.info(paramAnonymousString1, paramAnonymousString2);
            return;
          case 5:
            localTraceLogger.warn(paramAnonymousString1, paramAnonymousString2);
            return;
          case 6:
          }
          localTraceLogger.error(paramAnonymousString1, paramAnonymousString2);
        }
      };
      return local1;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  /**
   * The external logger gets the bare message, while the Log fallback repeats the prefix, e.g.
   * d("x") gives Log.d("mPush14.", "mPush14.x").
   */
  public static void d(String paramString)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(3, "mPush14.", paramString);
      return;
    }
    log(3, "mPush14.", "mPush14." + paramString);
  }

  public static void d(String paramString1, String paramString2)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(3, paramString1, paramString2);
      return;
    }
    log(3, paramString1, paramString2);
  }

  public static void e(String paramString)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(6, "mPush14.", paramString);
      return;
    }
    log(6, "mPush14.", "mPush14." + paramString);
  }

  public static void e(String paramString1, String paramString2)
  {
    if (externalLogger != null)
    {
      externalLogger.onLog(6, paramString1, paramString2);
      return;
    }
    log(6, paramString1, paramString2);
  }

  /**
   * A null throwable logs nothing, not even the message.
   */
  public static void e(String paramString, Throwable paramThrowable)
  {
    if (paramThrowable != null)
    {
      if (externalLogger != null)
      {
        // Here the external logger also receives the prefixed message.
        externalLogger.onLog(6, "mPush14.", "mPush14." + paramString + Log.getStackTraceString(paramThrowable));
        return;
      }
      log(6, "mPush14.", "mPush14." + paramString + Log.getStackTraceString(paramThrowable));
    }
  }

  public static void e(String paramString1, String paramString2, Throwable paramThrowable)
  {
    if (paramThrowable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, paramString1, paramString2 + Log.getStackTraceString(paramThrowable));
        return;
      }
      log(6, paramString1, paramString2 + Log.getStackTraceString(paramThrowable));
    }
  }

  public static void e(Throwable paramThrowable)
  {
    if (paramThrowable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, "mPush14.", "mPush14." + Log.getStackTraceString(paramThrowable));
        return;
      }
      log(6, "mPush14.", "mPush14." + Log.getStackTraceString(paramThrowable));
    }
  }

  public static void printErr(Throwable paramThrowable)
  {
    if (paramThrowable != null)
    {
      if (externalLogger != null)
      {
        externalLogger.onLog(6, "mPush14.", "mPush14." + Log.getStackTraceString(paramThrowable));
        return;
      }
      log(6, "mPush14.", "mPush14." + Log.getStackTraceString(paramThrowable));
    }
  }

  /**
   * Silent when DEBUG_ENABLE is false; priorities outside 2–6 go to Log.d.
   */
  private static void log(int paramInt, String paramString1, String paramString2)
  {
    if (DEBUG_ENABLE)
    {
      switch (paramInt)
      {
      default:
        Log.d(paramString1, paramString2);
        return;
      case 2:
        Log.v(paramString1, paramString2);
        return;
      case 3:
        Log.d(paramString1, paramString2);
        return;
      case 4:
        Log.i(paramString1, paramString2);
        return;
      case 5:
        Log.w(paramString1, paramString2);
        return;
      case 6:
      }
      Log.e(paramString1, paramString2);
    }
  }

  /**
   * Always goes straight to android.util.Log, bypassing externalLogger, so it is dropped when
   * DEBUG_ENABLE is false.
   */
  public static void w(String paramString1, String paramString2)
  {
    log(5, paramString1, paramString2);
  }
}
