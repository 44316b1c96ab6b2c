/*
 * Reads the cell location from Android's TelephonyManager. The manager is obtained once at
 * construction, from either the transport's global context or a supplied one. Any exception from
 * the lookup is logged and null is returned, which is the same result the adapter base class
 * gives.
 */
package com.alipay.mobile.common.transport.sys.telephone;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product =":android-phone-mobilesdk-transport")
public class DefaultNetTelephonyManager extends NetTelephonyManagerAdapter
{
  private TelephonyManager telephonyManager;

  public DefaultNetTelephonyManager()
  {
	// This no-argument form uses TransportEnvUtil's context, and it is the one that
	// NetTelephonyManagerFactory creates.
	telephonyManager = ((TelephonyManager)TransportEnvUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE));
  }
  
  public DefaultNetTelephonyManager(Context context)
  {
	telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
  }

  /**
   * 获取小区标识
   */
  public CellLocation getCellLocation()
  {
    CellLocation cellLocation = null;
    try
    {
      cellLocation = telephonyManager.getCellLocation();
    }
    catch (Exception e)
    {
    	LogCatUtil.warn("DefaultNetTelephonyManager", "mTelManger.getCellLocation() error: " + e.toString());
    }
    return cellLocation;
  }
}
