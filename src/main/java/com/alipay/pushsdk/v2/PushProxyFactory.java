/*
 * Finds one IExternalPushProxy by reflection and caches it for the process. getProxy walks the
 * creator class names in array order, calls each one's static create(Context) through createProxy,
 * and keeps the first non-null result; failures are logged as warnings and skipped. If none
 * succeeds, an EmptyPushProxy is cached instead, so the search runs only on the first call.
 */
package com.alipay.pushsdk.v2;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public final class PushProxyFactory
{
  /**
   * Order sets priority: when several creator classes are on the classpath, the earlier entry
   * wins.
   */
  private static final String[] creatorClassNames = { "com.mpaas.push.external.fcm.Creator", "com.mpaas.push.external.hms.Creator", "com.mpaas.push.external.hms5.Creator", "com.mpaas.push.external.mi.Creator", "com.mpaas.push.external.vivo.Creator", "com.mpaas.push.external.oppo.Creator" };
  private static IExternalPushProxy proxy;

  /**
   * Synchronized so that concurrent first calls build a single proxy; creators receive the
   * application context, not the caller's.
   */
  public static synchronized IExternalPushProxy getProxy(Context context)
  {
    if (proxy == null)
      for (String creatorClassName : creatorClassNames)
      {
        IExternalPushProxy createdProxy = createProxy(context.getApplicationContext(), creatorClassName);
        if (createdProxy != null)
        {
          LogUtil.d("mPush.PushProxyFactory", "found proxy " + creatorClassName);
          proxy = createdProxy;
          break;
        }
      }
    if (proxy == null)
    {
      proxy = new EmptyPushProxy();
      LogUtil.d("mPush.PushProxyFactory", "no proxy, use EmptyExternalPushProxy");
    }
    return proxy;
  }

  // Calls the static create(Context) method of the given creator class
  private static IExternalPushProxy createProxy(Context context, String creatorClassName)
  {
    IExternalPushProxy createdProxy;
    try
    {
      // A missing class, a missing create method or a return value of the wrong type all throw and
      // land in the catch; a null return passes through as null.
      createdProxy = (IExternalPushProxy)Class.forName(creatorClassName).getMethod("create", new Class[] { Context.class }).invoke(null, new Object[] { context });
    }
    catch (Throwable t)
    {
      LogUtil.w("mPush.PushProxyFactory", "problem using " + creatorClassName + " to create external push proxy: " + t.getMessage());
      createdProxy = null;
    }
    return createdProxy;
  }
}
