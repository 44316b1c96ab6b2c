/*
 * Counts network traffic per host and per URL in multi-process SharedPreferences stores and
 * compares the counts against limits parsed from a JSON config. Each call to recordTraffic adds
 * one request to a window that starts at a stored check time. After more than a day,
 * resetTrafficConsume logs the counters and clears them. Limits are scaled by the number of hours
 * the window has run. When a limit is crossed, a flag entry is written to a report, overflow,
 * degrade or mobile-data store, and the getters and reportMonitorTraffic read those stores back.
 * The config is loaded from an asset file and then from a stored override, and updateTrafficConfig
 * can replace it at runtime.
 */
package com.alipay.mobile.logmonitor.analysis.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.monitor.util.FileUtils;
import com.alipay.mobile.monitor.util.NetUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMonitor {
    /**
     * Created once by getInstance; later calls return it and ignore the context they pass.
     */
    private static TrafficMonitor instance;
    private Context context;
    /**
     * Pattern for the timestamp at the head of every trafficLog entry built by
     * buildStatusDescription.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Keys are exact URLs or regular expressions matched against the whole URL; "urlDefault" is
     * the fallback key for the mobile-data size check only. HashMap iteration has no fixed order,
     * so when several keys match, which one is taken is not fixed.
     */
    private Map<String, UrlLimitConfig> urlLimits = new HashMap<String, UrlLimitConfig>();
    /**
     * Keys are host suffixes, plus the fallback keys "default" (all-network checks) and
     * "dataDefault" (mobile-data checks).
     */
    private Map<String, HostLimitConfig> hostLimits = new HashMap<String, HostLimitConfig>();
    /**
     * These three defaults are 51200, 153600 and 204800; parseConfig replaces them, and this class
     * only exposes them through the getters.
     */
    private long uploadOverflowSize = 50L * 1024;
    private long downloadOverflowSize = 150L * 1024;
    private long totalOverflowSize = 200L * 1024;

    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * The asset config is parsed first and the stored override second, so an override entry with
     * the same host or URL key replaces the asset entry. If reading the asset throws, the stored
     * override is not parsed and the error is only logged.
     */
    private TrafficMonitor(Context context) {
        this.context = context;
        try {
            String traficCfgContent = FileUtils.readAssetFile(this.context,
                    "trafficMonitor.config");
            parseConfig(traficCfgContent);
            parseConfig(this.context.getSharedPreferences("trafficCfg", Context.MODE_MULTI_PROCESS)
                    .getString("config", null));

            LoggerFactory.getTraceLogger().debug("TrafficMonitor",
                    "UrlLimit:" + urlLimits.size() + ",TraficLimit:" + hostLimits.size());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", e);
        }

    }

    /**
     * Takes one request, updates the byte and count totals and raises threshold flags. Mobile-data
     * requests are also counted a second time in separate data stores with their own limits.
     */
    public final void recordTraffic(TrafficRecord trafficRecord) {
        String host = trafficRecord.host;
        String url = trafficRecord.url;
        // Negative or unknown sizes count as 0, so dataLength is never negative.
        long reqSize = (trafficRecord.reqSize > 0) ? trafficRecord.reqSize : 0;
        long respSize = (trafficRecord.respSize > 0) ? trafficRecord.respSize : 0;
        long dataLength = reqSize + respSize;
        // referrer carries the network type; any non-null value other than "WIFI" is counted as
        // mobile data.
        boolean isData = (trafficRecord.referrer != null && !"WIFI".equals(trafficRecord.referrer));

        // A record without a URL is dropped entirely, not even counted.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The host falls back to the URL's host part. A malformed URL is logged, the host stays
        // empty, and the record is dropped below.
        if (TextUtils.isEmpty(host)) {
            try {
                host = new URL(url).getHost();
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error("TrafficMonitor",
                        "noteTraficConsume, url: " + url + ", " + t);
            }
        }

        if (TextUtils.isEmpty(host)) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        long traficCheckTime = MonitorSPCache.requireInstance().getLong("traficCheckTime", -1);
        // A missing (-1), zero or future check time, for example after the clock moved back,
        // starts a new window now without clearing anything.
        if (traficCheckTime <= 0 || traficCheckTime > nowTime) {
            MonitorSPCache.requireInstance().putLongAsync("traficCheckTime", nowTime);
            traficCheckTime = nowTime;
        } else {
            // Once more than 24 hours have passed, all counters are cleared. The new start time is
            // stored after the reset, which itself stores -1.
            if (nowTime - traficCheckTime > TimeUnit.DAYS.toMillis(1)) {
                resetTrafficConsume("noteTraficConsume");
                MonitorSPCache.requireInstance().putLongAsync("traficCheckTime", nowTime);
                traficCheckTime = nowTime;
            }
        }

        // Mobile-data only: byte totals go to dataTrafficHost and dataTrafficUrl, and crossings
        // are flagged in monitorTraffic.
        if (isData) {
            String networkType = trafficRecord.referrer;
            String channel = trafficRecord.channel;
            String owner = trafficRecord.owner;
            String currentPage = trafficRecord.currentPage;
            String currentUrl = trafficRecord.currentUrl;
            // Null or empty fields become "", so the Split-joined record below never contains the
            // text "null".
            if (TextUtils.isEmpty(networkType)) {
                networkType = "";
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
            if (TextUtils.isEmpty(owner)) {
                owner = "";
            }
            if (TextUtils.isEmpty(currentPage)) {
                currentPage = "";
            }
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = "";
            }
            // host 流量统计
            SharedPreferences hostDataSet = this.context.getSharedPreferences("dataTrafficHost",
                    Context.MODE_MULTI_PROCESS);
            // Running mobile-data bytes for this host in the current window, read, increased and
            // committed at once.
            long sizeHost = hostDataSet.getLong(host, 0) + dataLength;
            hostDataSet.edit().putLong(host, sizeHost).commit();

            // url 流量统计
            SharedPreferences urlDataSet = this.context.getSharedPreferences("dataTrafficUrl",
                    Context.MODE_MULTI_PROCESS);
            long sizeUrl = urlDataSet.getLong(url, 0) + dataLength;
            urlDataSet.edit().putLong(url, sizeUrl).commit();

            // url 阈值配置
            UrlLimitConfig urlLimit = null;
            // The first key equal to the URL or matching it as a regex wins.
            for (String urlKey : urlLimits.keySet()) {
                if (url.equals(urlKey) || url.matches(urlKey)) {
                    urlLimit = urlLimits.get(urlKey);
                    break;
                }
            }
            // Falls back to "urlDefault" when nothing matched or the match has no dataReportSize
            // (-1 when absent).
            if (urlLimit == null || urlLimit.dataReportSize < 0) {
                urlLimit = urlLimits.get("urlDefault");
            }
            // host 阈值配置
            HostLimitConfig hostLimit = hostLimits.get(host);
            // if no exact match, take the first host key the host ends with
            if (hostLimit == null) {
                for (String hostKey : hostLimits.keySet()) {
                    if (host.endsWith(hostKey)) {
                        hostLimit = hostLimits.get(hostKey);
                        break;
                    }
                }
            }
            // alicdn hosts use the limit configured for gw.alipayobjects.com
            if (host.contains(".alicdn.")) {
                // This applies even after an exact or suffix match; if the key is not configured,
                // hostLimit becomes null and "dataDefault" is used.
                hostLimit = hostLimits.get("gw.alipayobjects.com");
            }
            if (hostLimit == null || hostLimit.dataReportSize < 0) {
                hostLimit = hostLimits.get("dataDefault");
            }

            // Whole hours elapsed plus one: 0 to 59 minutes gives 1, 2.5 hours gives 3. Every
            // limit is multiplied by it, so the allowance grows with each hour of the window.
            long step = (nowTime - traficCheckTime)
                    / TimeUnit.HOURS.toMillis(1)
                    + 1;
            // dataReportSize is in KB per hour; 500 with step 3 trips at 500*1024*3 = 1536000
            // bytes. The entry is keyed by URL and rewritten on each later call while over the
            // limit. Its field order is size, network type, channel, owner, identifier, page,
            // current URL, which is the order reportMonitorTraffic reads.
            if (urlLimit != null && step > 0 && urlLimit.dataReportSize > 0 && sizeUrl >= urlLimit.dataReportSize * 1024 * step) {
                this.context.getSharedPreferences("monitorTraffic", Context.MODE_MULTI_PROCESS).edit()
                        .putString(url, sizeUrl + "Split" + networkType + "Split" + channel + "Split" + owner + "Split" + url + "Split" + currentPage + "Split" + currentUrl).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor", sizeUrl + ">=" + urlLimit.dataReportSize + ",beyond data dataReportSize:" + url);
            }
            // Same check for the host total, with the host as both key and identifier.
            if (hostLimit != null && step > 0 && hostLimit.dataReportSize > 0 && sizeHost >= hostLimit.dataReportSize * 1024 * step) {
                this.context.getSharedPreferences("monitorTraffic", Context.MODE_MULTI_PROCESS).edit()
                        .putString(host, sizeHost + "Split" + networkType + "Split" + channel + "Split" + owner + "Split" + host + "Split" + currentPage + "Split" + currentUrl).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor", sizeHost + ">=" + hostLimit.dataReportSize + ",beyond data dataReportSize:" + host);
            }
        }

        // host 流量统计
        SharedPreferences hostDataSet = this.context.getSharedPreferences("trafficHost",
                Context.MODE_MULTI_PROCESS);
        // Total bytes for this host on any network within the window.
        long size = hostDataSet.getLong(host, 0) + dataLength;
        hostDataSet.edit().putLong(host, size).commit();

        // url 流量统计
        SharedPreferences urlDataSet = this.context.getSharedPreferences("trafficUrl",
                Context.MODE_MULTI_PROCESS);
        // This store holds request counts per URL, not bytes.
        int repeat = urlDataSet.getInt(url, 0) + 1;
        urlDataSet.edit().putInt(url, repeat).commit();

        // url 阈值配置
        UrlLimitConfig urlLimit = null;
        // Same URL match as above, but with no "urlDefault" fallback; a null result leaves the
        // host values in force.
        for (String urlKey : urlLimits.keySet()) {
            if (url.equals(urlKey) || url.matches(urlKey)) {
                urlLimit = urlLimits.get(urlKey);
                break;
            }
        }

        // host 阈值配置
        HostLimitConfig traficLimit = null;
        // Host limits here use suffix matching only, so a key such as "alipay.com" also covers
        // "m.alipay.com". "default" applies when no key matches.
        for (String hostKey : hostLimits.keySet()) {
            if (host.endsWith(hostKey)) {
                traficLimit = hostLimits.get(hostKey);
                break;
            }
        }
        if (traficLimit == null) {
            traficLimit = hostLimits.get("default");
        }

        // 单次传输大于阈值，则单独记录在日志里
        if (traficLimit != null && traficLimit.chunkSizeThreshold > 0
                && dataLength > 1024 * traficLimit.chunkSizeThreshold) {
            // Only when chunkSizeThreshold is positive: with 100 (KB), a transfer above 102400
            // bytes gets its own log line.
            try {
                writeTrafficLog(url, dataLength);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TrafficMonitor", e);
            }
        }

        long step = (nowTime - traficCheckTime) / TimeUnit.HOURS.toMillis(1) + 1;
        if (traficLimit != null && step > 0) {
            // The host repeat limit is replaced by the chunk variant for a large transfer, and a
            // matched URL config overrides both. A threshold of 0 passes the >= 0 test, so every
            // non-empty transfer uses the chunk values. A chunk value of -1 then disables the
            // check.
            int reportRepeat = traficLimit.reportRepeat;
            if (traficLimit.chunkSizeThreshold >= 0
                    && dataLength > 1024 * traficLimit.chunkSizeThreshold) {
                reportRepeat = traficLimit.chunkReportRepeat;
            }
            if (urlLimit != null) {
                reportRepeat = urlLimit.reportRepeat;
            }
            SharedPreferences traficReportSp = this.context.getSharedPreferences("trafficReport",
                    Context.MODE_MULTI_PROCESS);
            // A negative limit disables the check, and 0 flags every call. reportRepeat 20 with
            // step 2 first flags on the 40th request. The value reads like "url40*2".
            if (reportRepeat >= 0 && repeat >= reportRepeat * step) {
                traficReportSp.edit().putString(url, "url" + repeat + "*" + step).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor",
                        repeat + ">=" + reportRepeat + ",beyond reportRepeat:" + url);
            }
            // reportSize is in KB per hour; 200 with step 1 flags once this host passes 204800
            // bytes.
            if (traficLimit.reportSize >= 0 && size >= traficLimit.reportSize * 1024 * step) {
                traficReportSp.edit().putString(host, "host" + size + "*" + step).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor",
                        size + ">=" + traficLimit.reportSize + ",beyond reportSize:" + host);
            }

            // Chosen in the same order as the report repeat limit: host, then chunk, then URL.
            int overflowRepeat = traficLimit.overflowRepeat;
            if (traficLimit.chunkSizeThreshold >= 0
                    && dataLength > 1024 * traficLimit.chunkSizeThreshold) {
                overflowRepeat = traficLimit.chunkOverflowRepeat;
            }
            if (urlLimit != null) {
                overflowRepeat = urlLimit.overflowRepeat;
            }
            SharedPreferences traficOverflowSp = this.context.getSharedPreferences(
                    "trafficOverflow", Context.MODE_MULTI_PROCESS);
            // Same rule as the report check, but written to trafficOverflow.
            if (overflowRepeat >= 0 && repeat >= overflowRepeat * step) {
                traficOverflowSp.edit().putString(url, "url" + repeat + "*" + step).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor",
                        repeat + ">=" + overflowRepeat + ",beyond overflowRepeat:" + url);
            }
            // Host byte total against overflowSize KB times step.
            if (traficLimit.overflowSize >= 0 && size >= traficLimit.overflowSize * 1024 * step) {
                traficOverflowSp.edit().putString(host, "host" + size + "*" + step).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor",
                        size + ">=" + traficLimit.overflowSize + ",beyond overflowSize:" + host);
            }

            // Chosen in the same order as the report repeat limit: host, then chunk, then URL.
            int degradeRepeat = traficLimit.degradeRepeat;
            if (traficLimit.chunkSizeThreshold >= 0
                    && dataLength > 1024 * traficLimit.chunkSizeThreshold) {
                degradeRepeat = traficLimit.chunkDegradeRepeat;
            }
            if (urlLimit != null) {
                degradeRepeat = urlLimit.degradeRepeat;
            }
            SharedPreferences traficDegradeSp = this.context.getSharedPreferences("trafficDegrade",
                    Context.MODE_MULTI_PROCESS);
            // Same rule again, written to trafficDegrade.
            if (degradeRepeat >= 0 && repeat >= degradeRepeat * step) {
                traficDegradeSp.edit().putString(url, "url" + repeat + "*" + step).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor",
                        repeat + ">" + degradeRepeat + ",beyond degradeRepeate:" + url);
            }
            // Host byte total against degradeSize KB times step.
            if (traficLimit.degradeSize >= 0 && size >= traficLimit.degradeSize * 1024 * step) {
                traficDegradeSp.edit().putString(host, "host" + size + "*" + step).commit();
                LoggerFactory.getTraceLogger().info("TrafficMonitor",
                        size + ">" + traficLimit.degradeSize + ",beyond degradeSize:" + host);
            }
        }
    }

    /**
     * The totals are logged before they are cleared, and a logging failure does not stop the
     * clearing. All eight counter and flag stores are emptied. The parsed limits are kept. The
     * stored check time is set to -1, so the next recordTraffic starts a new window.
     */
    public final void resetTrafficConsume(String invoker) {
        LoggerFactory.getTraceLogger().info("TrafficMonitor", "resetTraficConsume!!! by " + invoker);
        try {
            flushTrafficLogs();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", e);
        }
        this.context.getSharedPreferences("trafficHost", Context.MODE_MULTI_PROCESS).edit().clear()
                .commit();
        this.context.getSharedPreferences("trafficUrl", Context.MODE_MULTI_PROCESS).edit().clear()
                .commit();
        this.context.getSharedPreferences("trafficDegrade", Context.MODE_MULTI_PROCESS).edit()
                .clear().commit();
        this.context.getSharedPreferences("trafficOverflow", Context.MODE_MULTI_PROCESS).edit()
                .clear().commit();
        this.context.getSharedPreferences("trafficReport", Context.MODE_MULTI_PROCESS).edit()
                .clear().commit();

        this.context.getSharedPreferences("dataTrafficHost", Context.MODE_MULTI_PROCESS).edit()
                .clear().commit();
        this.context.getSharedPreferences("dataTrafficUrl", Context.MODE_MULTI_PROCESS).edit()
                .clear().commit();
        this.context.getSharedPreferences("monitorTraffic", Context.MODE_MULTI_PROCESS).edit()
                .clear().commit();
        MonitorSPCache.requireInstance().putLongAsync("traficCheckTime", -1);
    }

    private static String buildStatusDescription() {
        StringBuilder statusDesBuilder = new StringBuilder("\r\n");
        String dateTime = dateFormat.format(new Date());
        statusDesBuilder.append(dateTime);
        NetworkInfo networkInfo = NetUtils.getActiveNetworkInfo();
        if (networkInfo != null) {
            statusDesBuilder.append('@').append(networkInfo.getTypeName()).append('-')
                    .append(networkInfo.getSubtypeName());
        }
        statusDesBuilder.append("\r\n");
        return statusDesBuilder.toString();
    }

    /**
     * Writes one DEBUG trafficLog event of the form "url:bytes" and flushes that log right away.
     */
    private static void writeTrafficLog(String url, long dataLength) {
        LogEvent logEvent = new LogEvent("trafficLog", "", LogEvent.Level.DEBUG, buildStatusDescription() + url + ":"
                + dataLength);
        LoggerFactory.getLogContext().appendLogEvent(logEvent);
        LoggerFactory.getLogContext().flush("trafficLog", false);
    }

    /**
     * Appends two trafficLog events, one with every host's byte total and one with every URL's
     * request count, one "key:value" line each. Both are flushed together at the end.
     */
    private void flushTrafficLogs() {
        SharedPreferences hostDataSet = this.context.getSharedPreferences("trafficHost",
                Context.MODE_MULTI_PROCESS);
        StringBuilder hostValue = new StringBuilder(buildStatusDescription());
        Set<String> hostNames = hostDataSet.getAll().keySet();
        for (String host : hostNames) {
            hostValue.append(host).append(':').append(hostDataSet.getLong(host, 0));
            hostValue.append("\r\n");
        }
        LogEvent hostLogEvent = new LogEvent("trafficLog", "", LogEvent.Level.DEBUG,
                hostValue.toString());
        LoggerFactory.getLogContext().appendLogEvent(hostLogEvent);

        SharedPreferences urlDataSet = this.context.getSharedPreferences("trafficUrl",
                Context.MODE_MULTI_PROCESS);
        StringBuilder urlValue = new StringBuilder(buildStatusDescription());
        Set<String> urls = urlDataSet.getAll().keySet();
        for (String url : urls) {
            urlValue.append(url).append(':').append(urlDataSet.getInt(url, 0));
            urlValue.append("\r\n");
        }
        LogEvent urlLogEvent = new LogEvent("trafficLog", "", LogEvent.Level.DEBUG,
                urlValue.toString());
        LoggerFactory.getLogContext().appendLogEvent(urlLogEvent);

        LoggerFactory.getLogContext().flush("trafficLog", false);
    }

    /**
     * Each flag becomes "key@value|", for example "m.x.com@host204800*1|". The result is empty
     * when nothing is flagged or reading fails.
     */
    public final String getTrafficReport() {
        StringBuilder sb = new StringBuilder();
        try {
            Map<String, ?> map = this.context.getSharedPreferences("trafficReport",
                    Context.MODE_MULTI_PROCESS).getAll();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                sb.append(key).append('@').append(map.get(key));
                sb.append('|');
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", e);
        }
        return sb.toString();
    }

    /**
     * Sends each mobile-data flag as a "traffic" APM event. The store is not cleared here, so the
     * same entries are sent again until resetTrafficConsume runs.
     */
    public final void reportMonitorTraffic() {
        try {
            Map<String, ?> map = this.context.getSharedPreferences("monitorTraffic",
                    Context.MODE_MULTI_PROCESS).getAll();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                // String.split drops trailing empty strings, so a record with empty page fields
                // yields fewer than 7 parts; the length checks cover that.
                String[] itemSplit = ((String) map.get(key)).split("Split");
                // The identifier at index 4 is the URL or host, which is never empty when written,
                // so shorter values are treated as malformed and skipped.
                if (itemSplit.length < 5) {
                    continue;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("size", itemSplit[0]);
                params.put("networkType", itemSplit[1]);
                params.put("channel", itemSplit[2]);
                params.put("owner", itemSplit[3]);
                params.put("identifier", itemSplit[4]);
                if (itemSplit.length >= 6) {
                    params.put("currentPage", itemSplit[5]);
                }
                if (itemSplit.length >= 7) {
                    params.put("currentUrl", itemSplit[6]);
                }
                LoggerFactory.getMonitorLogger().apm("traffic", "size", null, params);
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", tr);
        }
    }

    /**
     * Same "key@value|" format as getTrafficReport, read from trafficOverflow.
     */
    public final String getTrafficOverflow() {
        StringBuilder sb = new StringBuilder();
        try {
            Map<String, ?> map = this.context.getSharedPreferences("trafficOverflow",
                    Context.MODE_MULTI_PROCESS).getAll();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                sb.append(key).append('@').append(map.get(key));
                sb.append('|');
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", e);
        }
        return sb.toString();
    }

    /**
     * Same "key@value|" format, read from trafficDegrade.
     */
    public final String getTrafficDegrade() {
        StringBuilder sb = new StringBuilder();
        try {
            Map<String, ?> map = this.context.getSharedPreferences("trafficDegrade",
                    Context.MODE_MULTI_PROCESS).getAll();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                sb.append(key).append('@').append(map.get(key));
                sb.append('|');
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", e);
        }
        return sb.toString();
    }

    public final void updateTrafficConfig(String cfg) {
        LoggerFactory.getTraceLogger().info("TrafficMonitor", "updateTraficCfg: " + cfg);
        // Null or unchanged text is ignored, so the same config is not parsed twice.
        if (cfg == null || cfg.equals(this.context.getSharedPreferences("trafficCfg", Context.MODE_MULTI_PROCESS).getString("config", null))) {
            return;
        }
        this.context.getSharedPreferences("trafficCfg", Context.MODE_MULTI_PROCESS).edit().putString("config", cfg).commit();
        // Parsing merges into the existing maps, so hosts and URLs left out of the new config keep
        // their earlier limits.
        parseConfig(cfg);
    }

    /**
     * Returns the configured value, or the default set on the field.
     */
    public final long getUploadOverflowSize() {
        return uploadOverflowSize;
    }

    public final long getDownloadOverflowSize() {
        return downloadOverflowSize;
    }

    public final long getTotalOverflowSize() {
        return totalOverflowSize;
    }

    /**
     * Per-URL repeat limits override the host and chunk ones; a negative value disables that
     * check. dataReportSize is in KB per hour and is -1 when absent.
     */
    final class UrlLimitConfig {
        public final int reportRepeat;
        public final int overflowRepeat;
        public final int degradeRepeat;
        public final long dataReportSize;

        public UrlLimitConfig(int reportRepeat, int overflowRepeat, int degradeRepeat, long dataReportSize) {
            this.reportRepeat = reportRepeat;
            this.overflowRepeat = overflowRepeat;
            this.degradeRepeat = degradeRepeat;
            this.dataReportSize = dataReportSize;
        }
    }

    /**
     * Size limits are in KB per hour of the window. The chunk fields are -1 when absent, and
     * dataReportSize applies to mobile data only.
     */
    final class HostLimitConfig {
        public final long reportSize;
        public final long overflowSize;
        public final long degradeSize;
        public final int reportRepeat;
        public final int overflowRepeat;
        public final int degradeRepeat;
        public final long chunkSizeThreshold;
        public final int chunkReportRepeat;
        public final int chunkOverflowRepeat;
        public final int chunkDegradeRepeat;
        public final long dataReportSize;

        public HostLimitConfig(long reportSize, long overflowSize, long degradeSize, int reportRepeat,
                int overflowRepeat, int degradeRepeat, long chunkSizeThreshold, int chunkReportRepeat,
                int chunkOverflowRepeat, int chunkDegradeRepeat, long dataReportSize) {
            this.reportSize = reportSize;
            this.overflowSize = overflowSize;
            this.degradeSize = degradeSize;
            this.reportRepeat = reportRepeat;
            this.overflowRepeat = overflowRepeat;
            this.degradeRepeat = degradeRepeat;
            this.chunkSizeThreshold = chunkSizeThreshold;
            this.chunkReportRepeat = chunkReportRepeat;
            this.chunkOverflowRepeat = chunkOverflowRepeat;
            this.chunkDegradeRepeat = chunkDegradeRepeat;
            this.dataReportSize = dataReportSize;
        }
    }

    /**
     * Synchronized so that config loads do not interleave. Empty text is a no-op, and invalid JSON
     * is only logged.
     */
    private synchronized void parseConfig(String cfg) {
        if (TextUtils.isEmpty(cfg)) {
            return;
        }
        try {
            // 解析配置
            JSONObject configJsonObject = new JSONObject(cfg);

            try {
                // Read in order. If, for example, downloadOverflowSize is missing,
                // uploadOverflowSize takes the new value while the other two keep their old ones.
                uploadOverflowSize = configJsonObject.getLong("uploadOverflowSize");
                downloadOverflowSize = configJsonObject.getLong("downloadOverflowSize");
                totalOverflowSize = configJsonObject.getLong("totalOverflowSize");

                Log.v("TrafficMonitor", "parserTraficCfg totalreport:"
                        + "uploadOverflowSize=" + uploadOverflowSize
                        + ",downloadOverflowSize" + downloadOverflowSize
                        + ",totalOverflowSize" + totalOverflowSize);
            } catch (JSONException e) {
                LoggerFactory.getTraceLogger().error("TrafficMonitor", "parse totalrepoart cfg error");
            }

            // hostList
            JSONArray hostList = configJsonObject.getJSONArray("hostList");
            for (int index = 0; hostList != null && index < hostList.length(); index++) {
                // A bad host entry is skipped alone. All six size and repeat fields are required.
                try {
                    JSONObject host = hostList.getJSONObject(index);
                    String hostName = host.getString("host");
                    long reportSize = host.getLong("reportSize");
                    long overflowSize = host.getLong("overflowSize");
                    long degradeSize = host.getLong("degradeSize");
                    int reportRepeat = host.getInt("reportRepeat");
                    int overflowRepeat = host.getInt("overflowRepeat");
                    int degradeRepeat = host.getInt("degradeRepeat");
                    long chunkSizeThreshold = -1;
                    int chunkReportRepeat = -1;
                    int chunkOverflowRepeat = -1;
                    int chunkDegradeRepeat = -1;

                    // chunk settings are optional
                    try {
                        // Read in order, so if chunkReportRepeat is missing, the threshold is set
                        // and the three repeats stay -1.
                        chunkSizeThreshold = host.getLong("chunkSizeThreshold");
                        chunkReportRepeat = host.getInt("chunkReportRepeat");
                        chunkOverflowRepeat = host.getInt("chunkOverflowRepeat");
                        chunkDegradeRepeat = host.getInt("chunkDegradeRepeat");
                    } catch (JSONException es) {
                    }

                    // -1 means not configured, which makes recordTraffic fall back to
                    // "dataDefault".
                    long dataReportSize = host.optLong("dataReportSize", -1);

                    Log.i("TrafficMonitor", "parserTraficCfg hostCfgCache:" + "hostName="
                            + hostName + ",reportSize=" + reportSize + ",overflowSize="
                            + overflowSize + ",degradeSize=" + degradeSize + ",reportRepeat="
                            + reportRepeat + ",overflowRepeat=" + overflowRepeat
                            + ",degradeRepeat=" + degradeRepeat + ",chunkSizeThreshold="
                            + chunkSizeThreshold + ",chunkReportRepeat=" + chunkReportRepeat
                            + ",chunkOverflowRepeat=" + chunkOverflowRepeat + ",chunkDegradeRepeat="
                            + chunkDegradeRepeat + ",dataReportSize=" + dataReportSize);

                    // A host already in the map is replaced by the newer entry.
                    hostLimits.put(hostName, new HostLimitConfig(reportSize, overflowSize, degradeSize,
                            reportRepeat, overflowRepeat, degradeRepeat, chunkSizeThreshold, chunkReportRepeat,
                            chunkOverflowRepeat, chunkDegradeRepeat, dataReportSize));
                } catch (JSONException e) {
                    LoggerFactory.getTraceLogger().error("TrafficMonitor", "parse hostCfgCache error");
                }
            }

            // urlList
            try {
                // The try covers the whole loop, so a bad URL entry stops the remaining ones,
                // while entries already added stay.
                JSONArray urlList = configJsonObject.getJSONArray("urlList");
                for (int i = 0; urlList != null && i < urlList.length(); i++) {
                    JSONObject urlCfg = urlList.getJSONObject(i);
                    String url = urlCfg.getString("url");
                    int reportRepeat = urlCfg.getInt("reportRepeat");
                    int overflowRepeat = urlCfg.getInt("overflowRepeat");
                    int degradeRepeat = urlCfg.getInt("degradeRepeat");
                    long dataReportSize = urlCfg.optLong("dataReportSize", -1);
                    // Replaces any earlier limit stored under the same URL or pattern.
                    urlLimits.put(url, new UrlLimitConfig(reportRepeat, overflowRepeat, degradeRepeat, dataReportSize));

                    Log.v("TrafficMonitor", "parserTraficCfg urlList:" + "url=" + url
                            + ",reportRepeat=" + reportRepeat + ",overflowRepeat=" + overflowRepeat
                            + ",degradeRepeat=" + degradeRepeat);
                }
            } catch (JSONException e) {
                LoggerFactory.getTraceLogger().error("TrafficMonitor", "parse urlList error");
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TrafficMonitor", "parse trafic config error ");
        }
    }
}
