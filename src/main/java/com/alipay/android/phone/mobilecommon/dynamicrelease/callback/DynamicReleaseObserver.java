/*
 * Turns per-bundle events from DynamicReleaseCallbackWrapper into DynamicReleaseCallback calls,
 * dropping the bundle name. It also lets a caller cancel the running request with the token and
 * requester handed over by bind. Download failures and errors both become onFailed, progress
 * forwards only the accumulated total, onFinish drops needRestart, and onStart does nothing. With
 * no callback, every event method does nothing.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class DynamicReleaseObserver
{
  private DynamicReleaseCallback callback;
  private IDynamicReleaseRequester requester;
  private int token;

  public DynamicReleaseObserver()
  {
  }

  public DynamicReleaseObserver(DynamicReleaseCallback callback)
  {
    this.callback = callback;
  }

  /**
   * Returns true only when bind has supplied a positive token and a non-null requester and the
   * cancel call did not throw; before bind the token is 0, so it returns false.
   */
  public boolean cancelDownload()
  {
    try
    {
      if ((this.token > 0) && (this.requester != null))
      {
        this.requester.cancel(this.token);
        return true;
      }
    }
    catch (Throwable t)
    {
      TraceLogger.w("DynamicRelease", t);
    }
    return false;
  }

  /**
   * Package-private; DynamicReleaseCallbackWrapper.bind calls it with the connection's requester.
   */
  void bind(int token, IDynamicReleaseRequester requester)
  {
    this.token = token;
    this.requester = requester;
  }

  public void onDownloadCancelled(String bundleName)
  {
    if (this.callback != null)
      this.callback.onCancelled();
  }

  public void onDownloadFailed(String bundleName, int code, String msg)
  {
    if (this.callback != null)
      this.callback.onFailed(code, msg);
  }

  public void onDownloadProgressUpdate(String bundleName, double percent, double totalPercent)
  {
    if (this.callback != null)
      this.callback.onProgressUpdate(totalPercent);
  }

  public void onError(int errorCode, String errorMsg)
  {
    if (this.callback != null)
      this.callback.onFailed(errorCode, errorMsg);
  }

  public void onFinish(boolean needRestart)
  {
    if (this.callback != null)
      this.callback.onFinish();
  }

  public void onPostDownload(String bundleName)
  {
    if (this.callback != null)
      this.callback.onPostExecute();
  }

  public void onPreDownload(String bundleName)
  {
    if (this.callback != null)
      this.callback.onPreExecute();
  }

  public void onStart(int bundleCount, long totalSize)
  {
  }
}
