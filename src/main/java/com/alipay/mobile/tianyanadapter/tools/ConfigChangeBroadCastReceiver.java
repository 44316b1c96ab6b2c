/*
 * Reloads the shared tools-thread configuration cache whenever a config-change broadcast arrives,
 * so later reads by the watchdog and the thread checker see the stored preferences as they are at
 * that moment.
 */
package com.alipay.mobile.tianyanadapter.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-tianyanadapter")
public class ConfigChangeBroadCastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    LoggerFactory.getTraceLogger().info("ConfigChangeBroadCastReceiver", "onReceive tools thread ConfigChangeBroadCastReceiver");
    // Uses the log context's application context, not the context passed to onReceive.
    ConfigSpGetter.init(LoggerFactory.getLogContext().getApplicationContext());
  }
}
