/*
 * Process-wide holder that gets the external push proxy from PushProxyFactory and initializes it.
 * Only the first createInstance call's context is kept, as its application context.
 */
package com.alipay.pushsdk.v2;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public final class PushProxyHolder
{
  private static PushProxyHolder instance;
  private final Context context;
  private volatile IExternalPushProxy proxy;

  private PushProxyHolder(Context context)
  {
    this.context = context.getApplicationContext();
  }

  public static synchronized PushProxyHolder createInstance(Context context)
  {
    if (instance == null)
      instance = new PushProxyHolder(context);
    return instance;
  }

  /**
   * Calls init at most once per holder; repeated calls do nothing once proxy is set.
   */
  public final synchronized void initProxy()
  {
    if (this.proxy == null)
    {
      this.proxy = PushProxyFactory.getProxy(this.context);
      this.proxy.init();
    }
  }
}
