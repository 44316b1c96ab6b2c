/*
 * When the application starts or restarts, it hands its launch bundle to the dynamic release
 * service on a background task as the "action.dynamic.release.barcode" action. onCreate keeps the
 * creation bundle, onStart sends that stored bundle, and onRestart sends the bundle it receives.
 * The handoff runs only when the app is debuggable or the "dynamicrelease_barcode" config is
 * "true", and the service connection is released after the call.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.barcode;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

public class DynamicReleaseApp extends ActivityApplication
{
  public static final String APP_ID = "21000001";
  public static final String KEY_DYNAMIC_RELEASE_BARCODE = "dynamicrelease_barcode";
  /**
   * Captured in onCreate so that onStart, which takes no bundle, can forward it; it stays null
   * until onCreate runs.
   */
  private Bundle savedBundle;

  public String getEntryClassName()
  {
    return null;
  }

  protected void onCreate(Bundle bundle)
  {
    this.savedBundle = bundle;
  }

  protected void onDestroy(Bundle bundle)
  {
  }

  private void processBarcode(final Bundle bundle)
  {
    AsyncTaskExecutor.getInstance().execute(new Runnable()
    {
      public final void run()
      {
        MicroApplicationContext microContext = DynamicReleaseApp.this.getMicroApplicationContext();
        Context context = DynamicReleaseApp.this.getMicroApplicationContext().getApplicationContext();
        ConfigService configService = (ConfigService)microContext.findServiceByInterface(ConfigService.class.getName());
        // Debuggable builds always proceed; otherwise only the exact string "true" enables the
        // request, so a missing or differently cased value skips it.
        if ((!LoggingUtil.isDebuggable(context)) && (!"true".equals(configService.getConfig("dynamicrelease_barcode"))))
        {
          LoggerFactory.getTraceLogger().error("DynamicRelease", "processBarcode skip");
          return;
        }
        RequestServiceConnection connection = RequestServiceConnection.require(context);
        IDynamicReleaseRequester requester;
        if (connection != null)
          requester = connection.getDynamicRequestProcessor();
        else
          requester = null;
        // With no connection or no requester nothing was acquired, so the task returns without
        // calling release.
        if (requester == null)
          return;
        try
        {
          requester.handleAction("action.dynamic.release.barcode", bundle);
        }
        catch (Throwable e)
        {
          LoggerFactory.getTraceLogger().error("DynamicRelease", e);
        }
        finally
        {
          // Runs whether handleAction succeeds or throws, so every connection acquired here is
          // released.
          connection.release();
        }
      }
    }
    , "dynamicrelease_barcode");
  }

  protected void onRestart(Bundle bundle)
  {
    processBarcode(bundle);
  }

  protected void onStart()
  {
    processBarcode(this.savedBundle);
  }

  protected void onStop()
  {
  }
}
