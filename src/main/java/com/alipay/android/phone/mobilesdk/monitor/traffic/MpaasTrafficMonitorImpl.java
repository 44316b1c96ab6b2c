/*
 * Watches per-request traffic: it flags single oversized transfers and sums bytes per domain for a
 * periodic total report. handleTraffic first rewrites the record's domain through AlarmConfig and
 * then checks it against its limit. It then either accumulates the record directly in the main
 * process or broadcasts it, and the receiver registered in the constructor accumulates it there.
 * report drains the shared per-domain map and logs it in batches of at most 200 entries. The
 * setters change the shared AlarmConfig, which affects only records handled after the change.
 */
package com.alipay.android.phone.mobilesdk.monitor.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.traffic.MpaasTraffic;
import com.alipay.mobile.monitor.traffic.MpaasTrafficMonitor;
import com.alipay.mobile.monitor.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MpaasTrafficMonitorImpl implements MpaasTrafficMonitor {

    private static final String TAG = "MpaasTrafficMonitor";

    private Context    context;

    /**
     * Key is the normalized domain; the value is the first record seen for that domain, whose
     * length is then increased by each later record for the same key.
     */
    private Map<String, MpaasTraffic> trafficByDomain = new ConcurrentHashMap<String, MpaasTraffic>();

    /**
     * 告警设置
     */
    private AlarmConfig   alarmConfig;

    /**
     * 常量字符常量
     */
    private final class Constants {

        /**
         * 广播名字
         */
        private static final String ACTION_SEND_TRAFFIC = "com.mpaas.monitor.traffic.broadcast.ACTION_SEND_TRAFFIC";

        /**
         * 流量 获取key名字
         */
        private static final String KEY_TRAFFIC         = "traffic";

        /**
         * 广播权限名的后缀，前接应用包名；清单中以 signature 级别声明并申请
         */
        private static final String PERMISSION_SEND_TRAFFIC = ".permission.SEND_TRAFFIC";
    }

    /**
     * 最大上报数
     */
    private static final int MAX_REPORT_SIZE = 200;

    /**
     * 最短前台时间，小于它则不上报总流量
     */
    private static final long REPORT_ALONE_INTERNAL    = 20000L;

    /**
     * 流量广播类
     */
    private final class TrafficBroadcastReceiver extends BroadcastReceiver{

        /**
         * Records arriving here were already normalized and checked by the sending process, so
         * they are only accumulated.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Constants.ACTION_SEND_TRAFFIC)) {
                MpaasTraffic traffic = intent.getParcelableExtra(Constants.KEY_TRAFFIC);
                if(traffic != null){
                    accumulateTraffic(traffic);
                }
            }
        }
    }

    public MpaasTrafficMonitorImpl(Context context) {
        this.context = context;
        this.alarmConfig = new AlarmConfig();
        // The permission argument limits accepted senders to holders of the package-prefixed
        // permission; the same string is required of receivers in sendBroadcast below.
        context.registerReceiver(new TrafficBroadcastReceiver(), new IntentFilter(Constants.ACTION_SEND_TRAFFIC), context.getPackageName() + Constants.PERMISSION_SEND_TRAFFIC, null);
    }

    @Override
    public void handleTraffic(MpaasTraffic traffic) {

        // Must run first because both the limit check and accumulation key on getDomain.
        this.normalizeDomain(traffic);
        LoggerFactory.getTraceLogger().info(TAG, "handleTraffic: " + traffic.toString());
        this.checkExceptionalTraffic(traffic);
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            accumulateTraffic(traffic);
        } else {
            // Any throwable while broadcasting is logged and the record is dropped, so it never
            // reaches the totals.
            try{
                Intent intent = new Intent(Constants.ACTION_SEND_TRAFFIC);
                intent.putExtra(Constants.KEY_TRAFFIC, traffic);
                context.sendBroadcast(intent, context.getPackageName() + Constants.PERMISSION_SEND_TRAFFIC);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn(TAG, "send broadcast error: " + e);
            }

        }
    }

    private void normalizeDomain(MpaasTraffic traffic) {
        String url = traffic.getUrl();
        String domain = url;
        // 去掉传入的url的query部分
        int index = url.indexOf("?");
        if (index >= 0) {
            domain = url.substring(0, index);
        }
        // url decode
        try {
            // UTF-8 is always supported, but malformed percent sequences make URLDecoder throw
            // IllegalArgumentException, which is not caught here.
            domain = URLDecoder.decode(domain, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 若匹配到配置的前缀，则用该前缀作为domain
        String matchingDomain = this.alarmConfig.findMatchingDomain(domain);
        if (matchingDomain != null) {
            domain = matchingDomain;
        }

        traffic.setDomain(domain);
    }

    private void checkExceptionalTraffic(MpaasTraffic traffic) {
        // The exact lookup works because a matched URL was already replaced by its configured key;
        // an unmatched full path usually falls back to the common limit.
        long commonLimit = this.alarmConfig.getDomainLengthLimit(traffic.getDomain());
        if (commonLimit == -1L) {
            commonLimit = this.alarmConfig.getCommonLengthLimit();
        }

        // 只有在wifi下上报长流量
        if (traffic.getLength() > commonLimit && NetUtils.isNetworkUseWifi()) {
            // The comparison is strict: with the default 819200-byte limit, 819201 bytes on wifi
            // is reported but 819200 is not.
            reportExceptionalTraffic(traffic);
            LoggerFactory.getTraceLogger().info(TAG, "EXCEPTIONAL traffic detected, url: " + traffic.getUrl() + ", limit: " + commonLimit + ", length: " + traffic.getLength());
        }
    }

    /**
     * Emits one event per oversized record, using the raw URL rather than the normalized domain.
     */
    private static void reportExceptionalTraffic(MpaasTraffic traffic) {
        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("url", traffic.getUrl());
        extParams.put("size", String.valueOf(traffic.getLength()));
        LoggerFactory.getMpaasLogger().traffic(extParams);
    }

    /**
     * The first record is stored by reference and mutated later, so its biz value is the one
     * reported for the whole domain total.
     */
    private void accumulateTraffic(MpaasTraffic traffic) {
        String domain = traffic.getDomain();
        MpaasTraffic accumulateTraffic = trafficByDomain.get(domain);
        if(accumulateTraffic == null){
            trafficByDomain.put(domain, traffic);
        } else{
            accumulateTraffic.addLength(traffic.getLength());
        }

    }

    @Override
    public void report(long foregroundTime) {
        // Each early return leaves the map untouched, so the collected traffic carries over to the
        // next call.
        if (!LoggerFactory.getLogContext().isTrafficMonitorEnabled()) {
            LoggerFactory.getTraceLogger().info(TAG, "mPaaS traffic monitor disabled");
            return;
        }

        // foregroundTime is in milliseconds, as the division by 1000 below shows; 19999 ms skips
        // reporting, while 20000 ms proceeds.
        if (foregroundTime < REPORT_ALONE_INTERNAL) {
            LoggerFactory.getTraceLogger().info(TAG, "foregroundTime less than " + REPORT_ALONE_INTERNAL + ", report total traffic ignored.");
            return;
        }

        if (this.trafficByDomain.size() == 0) {
            LoggerFactory.getTraceLogger().info(TAG, "no traffic to report.");
            return;
        }

        List<MpaasTraffic>  tempTotalTraffic = null;
        // Snapshots the values and empties the map, so each accumulated byte is reported at most
        // once.
        synchronized (MpaasTrafficMonitorImpl.class) {

            tempTotalTraffic = new ArrayList<MpaasTraffic>(this.trafficByDomain.values());
            this.trafficByDomain.clear();
        }

        int totalTrafficCount = tempTotalTraffic.size();
        // Example: 450 domains gives ceil(2.25) = 3 batches, covering indices 0–200, 200–400 and
        // 400–450.
        int logCount = (int) Math.ceil(totalTrafficCount * 1.0f / MAX_REPORT_SIZE);
        // Truncates to whole seconds: 25999 ms reports 25.
        int foregroundTimeToReport = (int)(foregroundTime / 1000);

        LoggerFactory.getTraceLogger().info(TAG, "report traffic, totalTrafficCount: " + totalTrafficCount + ", logCount: " + logCount);

        List<MpaasTraffic>  trafficToReport = new ArrayList<MpaasTraffic>();

        for (int i=0;i<logCount;i++) {
            // 根据每次上报的最大量MAX_REPORT_SIZE,计算本次上报时，流量上报数组的start,end值
            int start = i * MAX_REPORT_SIZE;
            int end = (i + 1) * MAX_REPORT_SIZE;
            if (end > totalTrafficCount) {
                end = totalTrafficCount;
            }
            trafficToReport.addAll(tempTotalTraffic.subList(start, end));
            Map<String, String> extParams = new HashMap<String, String>();
            for (MpaasTraffic traffic : trafficToReport) {
                // Each entry maps a domain to "length#biz", for example "5120#home".
                extParams.put(traffic.getDomain(), traffic.getLength() + "#" + traffic.getBiz());
            }
            extParams.put("ActiveInterval", String.valueOf(foregroundTimeToReport));
            LoggerFactory.getMpaasLogger().behavior("total_traffic", BizType.TRAFFIC, extParams);
            // Cleared so that the next batch contains only its own slice.
            trafficToReport.clear();
        }
    }

    @Override
    public void setCommonLengthLimit(long alarmLimit) {
        this.alarmConfig.setCommonLengthLimit(alarmLimit);
    }

    @Override
    public void setDomainLengthLimits(Map<String, Long> domainLengthLimits) {
        this.alarmConfig.setDomainLengthLimits(domainLengthLimits);
    }

    @Override
    public void addDomainLengthLimit(String domain, long alarmLimit) {
        this.alarmConfig.addDomainLengthLimit(domain, alarmLimit);
    }
}
