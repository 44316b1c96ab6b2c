package com.alipay.pushsdk.v2;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public final class PushProxyFactory
{
  /**
   * Order is priority: the first creator that loads and returns a proxy wins, e.g. fcm over hms
   * when both are present.
   */
  private static final String[] creatorClassNames = { "com.mpaas.push.external.fcm.Creator", "com.mpaas.push.external.hms.Creator", "com.mpaas.push.external.hms5.Creator", "com.mpaas.push.external.mi.Creator", "com.mpaas.push.external.vivo.Creator", "com.mpaas.push.external.oppo.Creator" };
  private static IExternalPushProxy proxy;

  public static synchronized IExternalPushProxy getProxy(Context paramContext)
  {
    // The result is cached; once EmptyPushProxy is chosen, later calls never try the creators
    // again.
    if (proxy == null)
      for (String str : creatorClassNames)
      {
        IExternalPushProxy localIExternalPushProxy = createProxy(paramContext.getApplicationContext(), str);
        if (localIExternalPushProxy != null)
        {
          LogUtil.d("mPush.PushProxyFactory", "found proxy " + str);
          proxy = localIExternalPushProxy;
          break;
        }
      }
    if (proxy == null)
    {
      proxy = new EmptyPushProxy();
      LogUtil.d("mPush.PushProxyFactory", "no proxy, use EmptyExternalPushProxy");
    }
    IExternalPushProxy localIExternalPushProxy = proxy;
    return localIExternalPushProxy;
  }

  // Calls the static create(Context) method of the given creator class
  private static IExternalPushProxy createProxy(Context paramContext, String paramString)
  {
    IExternalPushProxy localIExternalPushProxy;
    try
    {
      // A null from create counts as not found; a result that is not an IExternalPushProxy fails
      // the cast and also gives null.
      localIExternalPushProxy = (IExternalPushProxy)Class.forName(paramString).getMethod("create", new Class[] { Context.class }).invoke(null, new Object[] { paramContext });
    }
    catch (Throwable localThrowable)
    {
      // Absent creator classes are expected, so each failure is only a warning and the loop goes
      // on.
      LogUtil.w("mPush.PushProxyFactory", "problem using " + paramString + " to create external push proxy: " + localThrowable.getMessage());
      localIExternalPushProxy = null;
    }
    return localIExternalPushProxy;
  }
}
