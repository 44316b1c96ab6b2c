/*
 * Classifies the active connection into a NetworkLevel and checks lists of required level names
 * against it. getNetworkType turns the active NetworkInfo into a type string, and getNetworkLevel
 * upper-cases that string and looks it up in levelMap. matchesRequiredNetwork and isWifiOnly2
 * parse each requirement with NetworkLevel.fromString. Unknown types and unknown requirement names
 * both fall back to LEVEL_2G.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NetworkUtil
{
  private static final NetworkLevel defaultLevel = NetworkLevel.LEVEL_2G;
  /**
   * Keys are upper-case because getNetworkLevel upper-cases the type string before the lookup; no
   * key maps to LEVEL_5G.
   */
  private static Map<String, NetworkLevel> levelMap = new HashMap();

  static
  {
    levelMap.put("1XRTT", NetworkLevel.LEVEL_2G);
    levelMap.put("4G", NetworkLevel.LEVEL_4G);
    levelMap.put("CDMA - 1X", NetworkLevel.LEVEL_2G);
    levelMap.put("CDMA - 1XRTT", NetworkLevel.LEVEL_2G);
    levelMap.put("CDMA - EHRPD", NetworkLevel.LEVEL_3G);
    levelMap.put("CDMA - EVDO REV. 0", NetworkLevel.LEVEL_3G);
    levelMap.put("CDMA - EVDO REV. A", NetworkLevel.LEVEL_3G);
    levelMap.put("CDMA - EVDO REV. B", NetworkLevel.LEVEL_3G);
    levelMap.put("CDMA - HRPD", NetworkLevel.LEVEL_3G);
    levelMap.put("CDMA 1X", NetworkLevel.LEVEL_2G);
    levelMap.put("CDMA EVDO", NetworkLevel.LEVEL_3G);
    levelMap.put("CDMA", NetworkLevel.LEVEL_2G);
    levelMap.put("DC", NetworkLevel.LEVEL_2G);
    levelMap.put("DC_HSPAP", NetworkLevel.LEVEL_3G);
    levelMap.put("EDGE", NetworkLevel.LEVEL_2G);
    levelMap.put("EHRPD", NetworkLevel.LEVEL_3G);
    levelMap.put("EVDO", NetworkLevel.LEVEL_3G);
    levelMap.put("EVDO_0", NetworkLevel.LEVEL_3G);
    levelMap.put("EVDO_A", NetworkLevel.LEVEL_3G);
    levelMap.put("EVDO_B", NetworkLevel.LEVEL_3G);
    levelMap.put("GPRS", NetworkLevel.LEVEL_2G);
    levelMap.put("GSM", NetworkLevel.LEVEL_2G);
    levelMap.put("HSDPA", NetworkLevel.LEVEL_3G);
    levelMap.put("HSPA", NetworkLevel.LEVEL_3G);
    levelMap.put("HSPA+", NetworkLevel.LEVEL_3G);
    levelMap.put("HSPAP", NetworkLevel.LEVEL_3G);
    levelMap.put("HSUPA", NetworkLevel.LEVEL_3G);
    levelMap.put("IDEN", NetworkLevel.LEVEL_2G);
    levelMap.put("IWLAN", NetworkLevel.LEVEL_4G);
    levelMap.put("LTE", NetworkLevel.LEVEL_4G);
    levelMap.put("LTE-CA", NetworkLevel.LEVEL_4G);
    levelMap.put("LTE_CA", NetworkLevel.LEVEL_4G);
    levelMap.put("TD-SCDMA", NetworkLevel.LEVEL_3G);
    levelMap.put("TD_SCDMA", NetworkLevel.LEVEL_3G);
    levelMap.put("TDS_HSDPA", NetworkLevel.LEVEL_3G);
    levelMap.put("UMTS", NetworkLevel.LEVEL_3G);
    levelMap.put("WCDMA", NetworkLevel.LEVEL_2G);
    levelMap.put("WIFI", NetworkLevel.LEVEL_WIFI);
    levelMap.put("UNKNOWN", NetworkLevel.LEVEL_2G);
  }

  private static NetworkInfo getActiveNetworkInfo(Context context)
  {
    NetworkInfo networkInfo = null;
    try
    {
      // "connectivity" is Context.CONNECTIVITY_SERVICE; a null context or any thrown error yields
      // null.
      if (context != null)
        networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
      return networkInfo;
    }
    catch (Throwable e)
    {
      Log.w("DynamicRelease", e);
    }
    return null;
  }

  public static String getNetworkType(Context context)
  {
    NetworkInfo networkInfo = getActiveNetworkInfo(context);
    // No active network is reported as "gsm", which maps to LEVEL_2G.
    if (networkInfo == null)
      return "gsm";
    if ("wifi".equalsIgnoreCase(networkInfo.getTypeName()))
      return "wifi";
    // Returned as it is, for example "LTE" or "HSPA+", and looked up in levelMap after
    // upper-casing.
    if (!TextUtils.isEmpty(networkInfo.getSubtypeName()))
      return networkInfo.getSubtypeName();
    // Reached only when the subtype name is empty. Of these fallbacks only "gsm" is a levelMap
    // key; "td-cdma", "tds-hsdpsa" and "tds-hsupa" upper-case to strings the map lacks, so they
    // get the 2G default.
    if (networkInfo.getSubtype() == 16)
      return "gsm";
    if (networkInfo.getSubtype() == 17)
      return "td-cdma";
    if (networkInfo.getSubtype() == 18)
      return "tds-hsdpsa";
    if (networkInfo.getSubtype() == 19)
      return "tds-hsupa";
    return "gsm";
  }

  public static NetworkLevel getNetworkLevel(Context context)
  {
    // Example: "wifi" becomes "WIFI" and gives LEVEL_WIFI, "LTE" gives LEVEL_4G, and an unlisted
    // name such as "NR" gives defaultLevel.
    NetworkLevel level = levelMap.get(getNetworkType(context).toUpperCase());
    if (level == null)
      level = defaultLevel;
    return level;
  }

  /**
   * True only for a non-empty list in which every entry parses to LEVEL_WIFI; an unrecognised or
   * null entry parses to LEVEL_2G and makes the result false.
   */
  public static boolean isWifiOnly2(List<String> requires)
  {
    if ((requires == null) || (requires.isEmpty()))
    {
      TraceLogger.d("DynamicRelease", "isWifiOnly() got empty requires, return false");
      return false;
    }
    Iterator<String> iterator = requires.iterator();
    while (iterator.hasNext())
    {
      String require = iterator.next();
      NetworkLevel requireLevel = NetworkLevel.fromString(require);
      if (NetworkLevel.LEVEL_WIFI.compareTo(requireLevel) != 0)
      {
        TraceLogger.d("DynamicRelease", "isWifiOnly() got require " + require + " witch is not wifi, return false");
        return false;
      }
    }
    TraceLogger.d("DynamicRelease", "isWifiOnly() got true");
    return true;
  }

  public static boolean matchesRequiredNetwork(Context context, List<String> requires)
  {
    // An empty or null requirement list matches any network.
    if ((requires == null) || (requires.isEmpty()))
      return true;
    NetworkLevel curNetLevel = getNetworkLevel(context);
    Iterator<String> iterator = requires.iterator();
    while (iterator.hasNext())
    {
      NetworkLevel requireLevel = NetworkLevel.fromString(iterator.next());
      // Requires an exact level match, not a minimum: current LEVEL_4G with requires ["3g",
      // "wifi"] fails. Because getNetworkLevel never returns LEVEL_5G, a "5g" entry never matches.
      if (curNetLevel.compareTo(requireLevel) == 0)
        return true;
    }
    TraceLogger.w("DynamicRelease", "curNetLevel:" + curNetLevel.getDescription());
    return false;
  }

  /**
   * compareTo is only tested for equality, so the declaration order has no meaning in this class.
   */
  public static enum NetworkLevel
  {
    LEVEL_2G("2g"),
    LEVEL_3G("3g"),
    LEVEL_4G("4g"),
    LEVEL_5G("5g"),
    LEVEL_WIFI("wifi");

    private String description;

    private NetworkLevel(String description)
    {
      this.description = description;
    }

    public final String getDescription()
    {
      return this.description;
    }

    /**
     * Matches the description case-insensitively; null or unknown text returns defaultLevel,
     * LEVEL_2G.
     */
    static NetworkLevel fromString(String level)
    {
      if (LEVEL_2G.getDescription().equalsIgnoreCase(level))
        return LEVEL_2G;
      if (LEVEL_3G.getDescription().equalsIgnoreCase(level))
        return LEVEL_3G;
      if (LEVEL_4G.getDescription().equalsIgnoreCase(level))
        return LEVEL_4G;
      if (LEVEL_5G.getDescription().equalsIgnoreCase(level))
        return LEVEL_5G;
      if (LEVEL_WIFI.getDescription().equalsIgnoreCase(level))
        return LEVEL_WIFI;
      return defaultLevel;
    }
  }
}
