/*
 * Supplies the process-wide NetTelephonyManager. One set through setNetTelephonyManager takes
 * precedence; otherwise a DefaultNetTelephonyManager is created on the first request and reused.
 */
package com.alipay.mobile.common.transport.sys.telephone;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 工厂类 
 * 
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product =":android-phone-mobilesdk-transport")
public class NetTelephonyManagerFactory
{
  private static NetTelephonyManager overrideManager;
  private static NetTelephonyManager defaultManager;

  public static final NetTelephonyManager getInstance()
  {
    if (overrideManager != null) {
      return overrideManager;
    }if (defaultManager != null) {
      return defaultManager;
    }
    NetTelephonyManager localNetTelephonyManager = new DefaultNetTelephonyManager();
    defaultManager = localNetTelephonyManager;
    return localNetTelephonyManager;
  }

  public static final void setNetTelephonyManager(NetTelephonyManager pNetTelephonyManager)
  {
    // Passing null removes the override, so getInstance falls back to the cached or a new default
    // manager.
    overrideManager = pNetTelephonyManager;
  }
}
