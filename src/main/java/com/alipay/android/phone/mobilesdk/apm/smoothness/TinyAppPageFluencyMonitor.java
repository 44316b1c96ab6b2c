/*
 * Collects smoothness figures per page URL for one tiny-app session and stores them as a single
 * report string. onPageMayChanged switches the current page when the URL changes and closes the
 * previous one. addLagValue adds to a running total that the page gets when it is closed.
 * finalProcess closes the last page, scores each stored page through SmoothnessUtil, writes the
 * joined result to shared preferences and empties the map. The methods share currentPage,
 * pageStartTime, lagAccumulator and pageInfos, and do no locking of their own.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TinyAppPageFluencyMonitor {

    private PageFluencyInfo                      currentPage;
    private long                                 pageStartTime;
    /**
     * Lag summed since pageStartTime for currentPage; it is zeroed on each page switch and added
     * to the page's lagValue when that page is closed.
     */
    private long                                 lagAccumulator;
    /**
     * Construction time on the elapsedRealtime clock, used for the 30-second minimum in
     * finalProcess.
     */
    private long                                 startTime;
    /**
     * Created lazily in getPageFluencyInfo and keyed by URL, so revisits to one URL add to the
     * same entry.
     */
    private HashMap<String, PageFluencyInfo>     pageInfos;
    private String                               currentUrl;
    private Context                              context;
    private String                               tag  = "TinyAppPageFluencyMonitor";

    public TinyAppPageFluencyMonitor(Context context) {
        this.context = context;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Lag that arrives while no page is current is dropped, not held for the next page.
     */
    public final void addLagValue(long lagWeight) {
        if (this.currentPage != null) {
            this.lagAccumulator += lagWeight;
        }
    }

    public final void finalProcess(String appId, String appType) {
        try {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appType)) {
                // Returns before touching any state: under 30000 ms since construction nothing is
                // written, and currentPage and pageInfos keep their values.
                if (SystemClock.elapsedRealtime() - this.startTime < 30000L) {
                    return;
                }

                // Unlike onPageMayChanged, the last page is closed with no 3-second minimum;
                // nulling currentPage stops addLagValue from adding more.
                if (this.currentPage != null) {
                    this.currentPage.recordDuration += SystemClock.elapsedRealtime() - this.pageStartTime;
                    this.currentPage.lagValue += this.lagAccumulator;
                    this.currentPage = null;
                }

                if (this.pageInfos != null && this.pageInfos.size() > 0) {
                    Set keys = this.pageInfos.keySet();
                    StringBuilder reportData = new StringBuilder();
                    Iterator iterator = keys.iterator();

                    // The outer loop runs once: the inner loop builds the whole report, the string
                    // is written with apply() under "APM_TINYAPP_PAGE_SMOOTHNESS", then break; an
                    // empty string is written if no entry qualifies.
                    while (true) {
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            PageFluencyInfo info = this.pageInfos.get(key);
                            // Entries with zero recorded time are skipped, such as a URL only ever
                            // shown for 3000 ms or less before a switch.
                            if (info != null && !TextUtils.isEmpty(info.url) && info.recordDuration != 0L) {
                                double score = SmoothnessUtil.calculateSmoothnessScore(info.lagValue, info.recordDuration);

                                if (reportData.length() != 0) {
                                    reportData.append("|");
                                }

                                // Record format is appId##score##appType##url, joined by "|"; the
                                // long cast drops the fraction, so appId "a", score 87.9, type
                                // "t", url "/p" gives "a##87##t##/p".
                                reportData.append(appId).append("##")
                                        .append((long) score).append("##")
                                        .append(appType).append("##")
                                        .append(info.url);
                            }
                        }

                        // 写入
                        APMUtil.getSharedPreferences(this.context).edit().putString("APM_TINYAPP_PAGE_SMOOTHNESS", reportData.toString()).apply();
                        break;
                    }
                }

                // Clearing means a later call reports only pages seen after this one.
                if (this.pageInfos != null) {
                    this.pageInfos.clear();
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(tag, "finalProcess error!", t);
        }

    }

    public final void onPageMayChanged(String newUrl) {
        try {
            // Null, empty or unchanged URLs do nothing, so repeated notices for one page keep its
            // start time and lag.
            if (!TextUtils.isEmpty(newUrl) && !newUrl.equals(this.currentUrl)) {
                // Pages shown 3000 ms or less lose their time and lag: leaving after 2500 ms adds
                // nothing, leaving after 4000 ms adds 4000 ms.
                if (this.currentPage != null && SystemClock.elapsedRealtime() - this.pageStartTime > 3000L) {
                    this.currentPage.recordDuration += SystemClock.elapsedRealtime() - this.pageStartTime;
                    this.currentPage.lagValue += this.lagAccumulator;
                }

                // If the lookup fails this is null, and addLagValue ignores lag until the next URL
                // change.
                this.currentPage = this.getPageFluencyInfo(newUrl);
                this.currentUrl = newUrl;
                this.pageStartTime = SystemClock.elapsedRealtime();
                // Zeroed so lag from the previous page is not counted for the new one.
                this.lagAccumulator = 0L;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(tag, "onPageMayChanged error!", t);
        }
    }

    /**
     * Returns the stored entry for the URL or creates and stores one; after logging a failure it
     * returns null.
     */
    private PageFluencyInfo getPageFluencyInfo(String url) {
        PageFluencyInfo pageFluencyInfo = null;

        try {
            if (this.pageInfos == null) {
                this.pageInfos = new HashMap<String, PageFluencyInfo>();
            }

            pageFluencyInfo = this.pageInfos.get(url);
            if (pageFluencyInfo == null) {
                pageFluencyInfo = new PageFluencyInfo();
                pageFluencyInfo.url = url;
                this.pageInfos.put(url, pageFluencyInfo);
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(tag, "getPageFluencyInfo error!", t);
            pageFluencyInfo = null;
        }

        return pageFluencyInfo;
    }

    /**
     * Totals for one URL: lagValue is the summed lag, recordDuration the elapsedRealtime
     * milliseconds spent on the page.
     */
    private final class PageFluencyInfo {
        public String url;
        public long   lagValue;
        public long   recordDuration;

        private PageFluencyInfo() {
        }
    }
}
