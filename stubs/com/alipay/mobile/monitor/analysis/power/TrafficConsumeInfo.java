// Stand-in for the mPaaS monitor's TrafficConsumeInfo (not served): this app's traffic counters (TrafficStats)
// at a moment, kept in SharedPreferences, and the difference between two snapshots.
package com.alipay.mobile.monitor.analysis.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

public class TrafficConsumeInfo {
    /** loadSecondTime counts seconds; times this gives milliseconds. */
    public static final long LOAD_TIME_SCALE = 1000L;

    private long loadSecondTime;
    private long totalRxBytes;
    private long totalTxBytes;
    private long gprsRxBytes;
    private long gprsTxBytes;

    public TrafficConsumeInfo(Context context) {
    }

    public void load(boolean full) {
        loadSecondTime = System.currentTimeMillis() / LOAD_TIME_SCALE;
        int uid = Process.myUid();
        totalRxBytes = Math.max(0, TrafficStats.getUidRxBytes(uid));
        totalTxBytes = Math.max(0, TrafficStats.getUidTxBytes(uid));
        gprsRxBytes = Math.min(totalRxBytes, Math.max(0, TrafficStats.getMobileRxBytes()));
        gprsTxBytes = Math.min(totalTxBytes, Math.max(0, TrafficStats.getMobileTxBytes()));
    }

    public void readFromSP(SharedPreferences sp) {
        loadSecondTime = sp.getLong("traffic_load_time", 0);
        totalRxBytes = sp.getLong("traffic_total_rx", 0);
        totalTxBytes = sp.getLong("traffic_total_tx", 0);
        gprsRxBytes = sp.getLong("traffic_gprs_rx", 0);
        gprsTxBytes = sp.getLong("traffic_gprs_tx", 0);
    }

    public void writeToSP(SharedPreferences.Editor editor) {
        editor.putLong("traffic_load_time", loadSecondTime)
                .putLong("traffic_total_rx", totalRxBytes)
                .putLong("traffic_total_tx", totalTxBytes)
                .putLong("traffic_gprs_rx", gprsRxBytes)
                .putLong("traffic_gprs_tx", gprsTxBytes)
                .apply();
    }

    /** This snapshot becomes the change since the other one (counters that went back count from zero). */
    public void subtraction(TrafficConsumeInfo previous) {
        loadSecondTime = Math.max(0, loadSecondTime - previous.loadSecondTime);
        totalRxBytes = delta(totalRxBytes, previous.totalRxBytes);
        totalTxBytes = delta(totalTxBytes, previous.totalTxBytes);
        gprsRxBytes = delta(gprsRxBytes, previous.gprsRxBytes);
        gprsTxBytes = delta(gprsTxBytes, previous.gprsTxBytes);
    }

    private static long delta(long now, long before) {
        return now >= before ? now - before : now;
    }

    public long getLoadSecondTime() {
        return loadSecondTime;
    }

    public long getTotalRxBytes() {
        return totalRxBytes;
    }

    public long getTotalTxBytes() {
        return totalTxBytes;
    }

    public long getGprsRxBytes() {
        return gprsRxBytes;
    }

    public long getGprsTxBytes() {
        return gprsTxBytes;
    }

    public long getWifiRxBytes() {
        return totalRxBytes - gprsRxBytes;
    }

    public long getWifiTxBytes() {
        return totalTxBytes - gprsTxBytes;
    }

    @Override
    public String toString() {
        return "time=" + loadSecondTime + ", rx=" + totalRxBytes + ", tx=" + totalTxBytes + ", gprsRx=" + gprsRxBytes
                + ", gprsTx=" + gprsTxBytes;
    }
}
