/*
 * No-op implementation that returns a null cell location; DefaultNetTelephonyManager extends it to
 * query the real telephony service.
 */
package com.alipay.mobile.common.transport.sys.telephone;

import android.telephony.CellLocation;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "base-component", Product =":android-phone-mobilesdk-transport")
public class NetTelephonyManagerAdapter
  implements NetTelephonyManager
{
  public CellLocation getCellLocation()
  {
    return null;
  }
}
