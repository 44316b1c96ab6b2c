/*
 * Reads trimmed string values for the "mpaasapi" and "appkey" keys from the application's manifest
 * meta-data. Each result is kept in a static map, so later lookups of the same key skip the
 * package manager.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.utils.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

public final class MpaasProperties
{
  private static Map<String, String> metaDataCache = new HashMap();

  private static String getMetaData(Context context, String key)
  {
    if (metaDataCache.containsKey(key))
    {
      return metaDataCache.get(key);
    }
    try
    {
      ApplicationInfo appInfo = null;
      try
      {
        // 128 is PackageManager.GET_META_DATA; without that flag, metaData would not be filled in.
        appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      }
      catch (Throwable e)
      {
        LoggerFactory.getTraceLogger().error("MpaasPropertiesUtil", e.toString());
      }
      if ((appInfo != null) && (appInfo.metaData != null))
      {
        String value = appInfo.metaData.getString(key);
        // Blank or whitespace-only values become null, and that null is cached too, so the key is
        // not read again. When the application info or its meta-data is missing, nothing is cached
        // and the next call retries.
        if ((value != null) && (!"".equals(value.trim())))
          value = value.trim();
        else
          value = null;
        metaDataCache.put(key, value);
        return value;
      }
    }
    catch (Throwable e)
    {
      LogCatUtil.warn("MpaasPropertiesUtil", e.toString());
    }
    return null;
  }

  public static String getMpaasApiKey(Context context)
  {
    return getMetaData(context, "mpaasapi");
  }

  public static String getAppKey(Context context)
  {
    return getMetaData(context, "appkey");
  }
}
