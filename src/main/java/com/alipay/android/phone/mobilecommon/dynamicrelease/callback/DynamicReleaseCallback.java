/*
 * Receives download lifecycle events for a dynamic release. When built with the deprecated
 * TransportCallback constructor, it forwards cancel, failure, pre-execute, post-execute and
 * progress to that callback, passing null for the request and response arguments. Each forward
 * catches any Throwable from the TransportCallback and logs it as a warning, so a failing listener
 * cannot break the caller. onFinish, onInstall and onStart have empty bodies.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.List;

public class DynamicReleaseCallback
{
  /**
   * Null when the no-argument constructor is used; in that case every forwarding method does
   * nothing.
   */
  private TransportCallback transportCallback;

  public DynamicReleaseCallback()
  {
  }

  @Deprecated
  public DynamicReleaseCallback(TransportCallback downloadCallback)
  {
    this.transportCallback = downloadCallback;
  }

  public void onCancelled()
  {
    if (this.transportCallback != null)
    {
      try
      {
        this.transportCallback.onCancelled(null);
      }
      catch (Throwable e)
      {
        TraceLogger.w("DynamicRelease", e);
      }
    }
  }

  public void onFailed(int code, String msg)
  {
    if (this.transportCallback != null)
    {
      try
      {
        this.transportCallback.onFailed(null, code, msg);
      }
      catch (Throwable e)
      {
        TraceLogger.w("DynamicRelease", e);
      }
    }
  }

  public void onFinish()
  {
  }

  public void onInstall()
  {
  }

  public void onPostExecute()
  {
    if (this.transportCallback != null)
    {
      try
      {
        this.transportCallback.onPostExecute(null, null);
      }
      catch (Throwable e)
      {
        TraceLogger.w("DynamicRelease", e);
      }
    }
  }

  public void onPreExecute()
  {
    if (this.transportCallback != null)
    {
      try
      {
        this.transportCallback.onPreExecute(null);
      }
      catch (Throwable e)
      {
        TraceLogger.w("DynamicRelease", e);
      }
    }
  }

  /**
   * The percent is passed through unchanged; DynamicReleaseObserver supplies the size-weighted
   * total of all bundles here, not one bundle's value.
   */
  public void onProgressUpdate(double percent)
  {
    if (this.transportCallback != null)
    {
      try
      {
        this.transportCallback.onProgressUpdate(null, percent);
      }
      catch (Throwable e)
      {
        TraceLogger.w("DynamicRelease", e);
      }
    }
  }

  public void onStart(List<String> bundleNames, List<Long> bundleSize, long totalSize)
  {
  }
}
