// Stand-in for the mPaaS APM SDK's CpuSampler (not served): samples device and process CPU use from /proc and
// tells whether the CPU was busy during a span.
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CpuSampler extends AbstractSampler {
    private static final int MAX_ENTRIES = 10;
    private static final int BUSY_PERCENT = 80;
    private final LinkedHashMap<Long, int[]> rates = new LinkedHashMap<Long, int[]>();
    private long lastTotal;
    private long lastIdle;
    private long lastApp;

    public CpuSampler(long sampleInterval) {
        super(sampleInterval);
    }

    public boolean isCpuBusy(long stime, long etime) {
        synchronized (rates) {
            for (Map.Entry<Long, int[]> entry : rates.entrySet()) {
                if (stime < entry.getKey() && entry.getKey() <= etime && entry.getValue()[0] >= BUSY_PERCENT) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "cpu:N% app:M%" of each sample kept, oldest first. */
    public String getCpuRateInfo() {
        StringBuilder info = new StringBuilder();
        synchronized (rates) {
            for (Map.Entry<Long, int[]> entry : rates.entrySet()) {
                info.append(dateFormat.format(entry.getKey())).append(" cpu:").append(entry.getValue()[0])
                        .append("% app:").append(entry.getValue()[1]).append("%\n");
            }
        }
        return info.toString();
    }

    @Override
    protected final void doSample() {
        String[] device = readFirstLine("/proc/stat");
        String[] app = readFirstLine("/proc/" + Process.myPid() + "/stat");
        if (device == null || device.length < 8 || app == null || app.length < 15) {
            return;
        }
        long idle = Long.parseLong(device[4]);
        long total = 0;
        for (int i = 1; i < 8; i++) {
            total += Long.parseLong(device[i]);
        }
        long appTime = Long.parseLong(app[13]) + Long.parseLong(app[14]);
        if (lastTotal > 0 && total > lastTotal) {
            long span = total - lastTotal;
            int busy = (int) (100 * (span - (idle - lastIdle)) / span);
            int appRate = (int) (100 * (appTime - lastApp) / span);
            synchronized (rates) {
                if (rates.size() >= MAX_ENTRIES) {
                    rates.remove(rates.keySet().iterator().next());
                }
                rates.put(System.currentTimeMillis(), new int[]{busy, appRate});
            }
        }
        lastTotal = total;
        lastIdle = idle;
        lastApp = appTime;
    }

    private static String[] readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim().split("\\s+");
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
