/*
 * No-op IExternalPushProxy that PushProxyFactory falls back to when no creator class yields a
 * proxy. init does nothing, and processMessage and getType return null, so callers must handle
 * null results.
 */
package com.alipay.pushsdk.v2;

import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
final class EmptyPushProxy
  implements IExternalPushProxy
{
  @Override
  public final void init()
  {
  }

  @Override
  public final NotifierInfo processMessage(Intent intent)
  {
    return null;
  }

  @Override
  public final PushOsType getType()
  {
    return null;
  }
}
