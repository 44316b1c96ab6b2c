/*
 * Contract for reading the current cell location; NetTelephonyManagerAdapter implements it and
 * NetTelephonyManagerFactory hands it out.
 */
package com.alipay.mobile.common.transport.sys.telephone;

import android.telephony.CellLocation;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product =":android-phone-mobilesdk-transport")
public abstract interface NetTelephonyManager
{
  public abstract CellLocation getCellLocation();
}
