/*
 * Writes error-level log lines only while `CheckerConfig` reports that logging is enabled.
 */
package app.download.util;

import android.util.Log;

import app.download.core.CheckerConfig;

public class CheckerLogger {

  public static void logError(String msg) {
    // Null or empty messages are always dropped, even when logging is enabled.
    if (CheckerConfig.isEnabled() && msg != null && !msg.isEmpty()) {
      Log.e("Allen Checker", msg);
    }
  }
}
