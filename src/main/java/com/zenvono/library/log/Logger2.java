/*
 * Logging facade that writes to Android's Log under one fixed tag, gated by a flag read from
 * MetroConfig.started.
 */
package com.zenvono.library.log;

import android.util.Log;

import com.zenvono.library.MetroConfig;

public final class Logger2 {
   /**
    * Copied once when this class initializes and never reassigned, so later changes to
    * MetroConfig.started are not seen.
    */
   private static boolean enabled = MetroConfig.started;

   public static void info(String tagInfo) {
      if (enabled){
         Log.i("ZenvoNoSdkLog", tagInfo);
      }
   }

   /**
    * Logs at info level, the same as info, so debug output cannot be filtered by priority.
    */
   public static void debug(String tagInfo) {
      if (enabled) {
         Log.i("ZenvoNoSdkLog", tagInfo);
      }
   }

   public static void error(String tagInfo) {
      if (enabled) {
         Log.e("ZenvoNoSdkLog", tagInfo);
      }
   }
}
