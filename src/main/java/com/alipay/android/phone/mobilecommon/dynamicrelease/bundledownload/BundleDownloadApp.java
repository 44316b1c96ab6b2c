/*
 * Activity application that only stores the bundle passed to onCreate; start, restart, stop and
 * destroy do nothing, and getEntryClassName returns null.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.bundledownload;

import android.os.Bundle;

import com.alipay.mobile.framework.app.ActivityApplication;

public class BundleDownloadApp extends ActivityApplication
{
  /**
   * Written in onCreate and not read anywhere in this class.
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

  protected void onRestart(Bundle bundle)
  {
  }

  protected void onStart()
  {
  }

  protected void onStop()
  {
  }
}
