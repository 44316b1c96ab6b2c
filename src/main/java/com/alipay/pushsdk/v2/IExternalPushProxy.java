/*
 * Contract for one external push channel: PushProxyHolder calls init once after PushProxyFactory
 * creates it, getType reports its PushOsType, and processMessage turns an incoming Intent into a
 * NotifierInfo.
 */
package com.alipay.pushsdk.v2;

import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-rome-pushsdk")
public abstract interface IExternalPushProxy
{
  public abstract void init();

  public abstract PushOsType getType();

  public abstract NotifierInfo processMessage(Intent intent);
}
