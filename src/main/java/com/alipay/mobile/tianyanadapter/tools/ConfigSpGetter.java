/*
 * Holds a static snapshot of the ToolsThreadConfig preferences, which init loads and get reads by
 * key; the key constants name the entries that the watchdog and the thread checker look up.
 */
package com.alipay.mobile.tianyanadapter.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class ConfigSpGetter
{
  public static String TOOLS_BIZ_THREAD = "tools_biz_thread";
  public static String TOOLS_BIZ_CLASS = "tools_biz_class";
  public static String TOOLS_KILL_THREAD = "tools_kill_thread";
  public static String TOOLS_KILL_TOTAL_COUNT = "tools_kill_total_count";
  private static SharedPreferences prefs = null;
  private static Map<String, ?> cache = new HashMap<>();

  public static void init(Context context)
  {
    prefs = context.getSharedPreferences("ToolsThreadConfig", 4);
    // Until init runs, get returns null for every key; after that, changes to the file are seen
    // only when init runs again.
    cache = prefs.getAll();
  }

  public static Object get(String key)
  {
    return cache.get(key);
  }
}
