/*
 * Receives per-bundle download events from the remote dynamic release service and turns them into
 * whole-release events for a DynamicReleaseObserver. onStart records each bundle's size, and
 * progress updates are weighted by those sizes into a running total that only increases. Once a
 * diff download begins, pre and post events of non-diff downloads are dropped. onFinish and
 * onError release the connection given to bind, so bind has to run before them for that release to
 * happen.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicReleaseCallbackWrapper extends IDynamicReleaseCallback.Stub
{
  /**
   * Size-weighted share of the whole release for each bundle; all entries are summed on every
   * progress update.
   */
  private Map<String, Double> bundlePercents = new HashMap();
  private Map<String, Integer> bundleSizes = new HashMap();
  private RequestServiceConnection connection;
  private boolean isDiffMode = false;
  private double lastReportedPercent = 0.0D;
  /**
   * Highest total seen so far; it is reported instead of the current sum, so the observer never
   * sees progress go backwards.
   */
  private double maxTotalPercent = 0.0D;
  private DynamicReleaseObserver observer;
  private int totalSize = 0;

  public DynamicReleaseCallbackWrapper()
  {
  }

  public DynamicReleaseCallbackWrapper(DynamicReleaseCallback callback)
  {
    this.observer = new DynamicReleaseObserver(callback);
  }

  public DynamicReleaseCallbackWrapper(DynamicReleaseObserver dynamicReleaseObserver)
  {
    this.observer = dynamicReleaseObserver;
  }

  /**
   * Also hands the token and the connection's requester to the observer, which
   * DynamicReleaseObserver.cancelDownload needs.
   */
  public void bind(int token, RequestServiceConnection connection)
  {
    this.connection = connection;
    if (this.observer != null)
      this.observer.bind(token, connection.getDynamicRequestProcessor());
  }

  public void onDownloadCancelled(String bundleName, boolean isDiff)
  {
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onDownloadCancelled, bundle=" + bundleName + ", isDiff=" + isDiff);
    if (this.observer != null)
      this.observer.onDownloadCancelled(bundleName);
  }

  public void onDownloadFailed(String bundleName, int code, String msg, boolean isDiff)
  {
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onDownloadFailed, bundle=" + bundleName + ",isDiff=" + isDiff + ",code=" + code + ", msg=" + msg);
    // Equivalent to "not in diff mode, or not a diff download": only the failure of a diff
    // download while in diff mode is suppressed.
    if (((this.isDiffMode) && (!isDiff)) || (!this.isDiffMode))
      if (this.observer != null)
        this.observer.onDownloadFailed(bundleName, code, msg);
  }

  public void onDownloadProgressUpdate(String bundleName, double percent, boolean isDiff)
  {
    Integer bundleSize = this.bundleSizes.get(bundleName);
    if ((bundleSize != null) && (this.totalSize > 0))
    {
      int size = bundleSize.intValue();
      // Example: sizes A=300 and B=700 give totalSize=1000, and A at 0.5 stores 300*0.5/1000=0.15.
      // With B at 0.2 (0.14), the total is 0.29. An unknown bundle, or a totalSize of 0, leaves
      // the stored shares unchanged.
      this.bundlePercents.put(bundleName, Double.valueOf(size * percent / this.totalSize));
    }
    double totalPercent = 0.0D;
    for (Double bundlePercent : this.bundlePercents.values())
      totalPercent += bundlePercent.doubleValue();
    // Logs only when the total has grown by more than 0.1 (the float 0.1 widened to double) since
    // the last log.
    if (totalPercent - this.lastReportedPercent > 0.10000000149011612D)
    {
      this.lastReportedPercent = totalPercent;
      TraceLogger.i("DynamicReleaseCallbackWrapper", "onDownloadProgressUpdate, bundle=" + bundleName + ", isDiff=" + isDiff + ", percent=" + percent + ", totalPercent=" + totalPercent);
    }
    if (totalPercent > this.maxTotalPercent)
      this.maxTotalPercent = totalPercent;
    if (this.observer != null)
      this.observer.onDownloadProgressUpdate(bundleName, percent, this.maxTotalPercent);
  }

  public void onError(int errorCode, String errorMsg)
  {
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onError, errorCode=" + errorCode + ", errorMsg=" + errorMsg);
    if (this.observer != null)
      this.observer.onError(errorCode, errorMsg);
    // Releases only if bind has run; onFinish does the same.
    if (this.connection != null)
      this.connection.release();
  }

  public void onFinish(boolean needRestart)
  {
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onFinish, needRestart=" + needRestart);
    if (this.observer != null)
      this.observer.onFinish(needRestart);
    if (this.connection != null)
      this.connection.release();
  }

  public void onPostDownload(String bundleName, boolean isDiff)
  {
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onPostDownload, bundle=" + bundleName + ", isDiff=" + isDiff);
    // Forwarded only when the event's diff flag matches the mode, so a full download's events are
    // dropped after any diff download has begun.
    if ((((this.isDiffMode) && (isDiff)) || ((!this.isDiffMode) && (!isDiff))) && (this.observer != null))
      this.observer.onPostDownload(bundleName);
  }

  public void onPreDownload(String bundleName, boolean isDiff)
  {
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onPreDownload, bundle=" + bundleName + ", isDiff=" + isDiff);
    // once a diff download has been seen, only diff events are forwarded
    this.isDiffMode |= isDiff;
    if ((((this.isDiffMode) && (isDiff)) || ((!this.isDiffMode) && (!isDiff))) && (this.observer != null))
      this.observer.onPreDownload(bundleName);
  }

  public void onStart(List<DynamicReleaseEntity> applyEntities, List<DynamicReleaseEntity> rollbackEntities)
  {
    // A repeated resId replaces the size in the map but adds to totalSize again. Null entries are
    // skipped, yet they are still counted in the bundle count passed to the observer.
    for (DynamicReleaseEntity applyEntity : applyEntities)
    {
      if (applyEntity != null)
      {
        this.bundleSizes.put(applyEntity.resId, Integer.valueOf(applyEntity.fileSize));
        this.totalSize += applyEntity.fileSize;
      }
    }
    TraceLogger.i("DynamicReleaseCallbackWrapper", "onStart, totalSize=" + this.totalSize + ", bundleCount=" + applyEntities.size());
    if (this.observer != null)
      this.observer.onStart(applyEntities.size(), this.totalSize);
  }
}
