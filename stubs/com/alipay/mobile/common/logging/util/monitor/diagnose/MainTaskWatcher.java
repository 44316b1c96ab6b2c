// Stand-in for mPaaS logging's MainTaskWatcher (not served): times named sections of the main thread's work
// (wall time from start to stop, sub sections inside) and the first click delay.
package com.alipay.mobile.common.logging.util.monitor.diagnose;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainTaskWatcher {
    private static final MainTaskWatcher INSTANCE = new MainTaskWatcher();

    private final Map<String, Long> starts = new LinkedHashMap<>();
    private final Map<String, String> results = new LinkedHashMap<>();
    private long clickStart = -1;
    private long clickEnd = -1;

    public static MainTaskWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String section) {
        starts.put(section, SystemClock.elapsedRealtime());
        if ("CLICK_DELAY".equals(section)) {
            clickStart = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void startSubSection(String section) {
        starts.put(section, SystemClock.elapsedRealtime());
    }

    public synchronized void endSubSection(String section) {
        end(section);
    }

    public synchronized void stop(String section) {
        end(section);
        if ("CLICK_DELAY".equals(section) && clickStart >= 0) {
            clickEnd = SystemClock.elapsedRealtime();
        }
    }

    private void end(String section) {
        Long start = starts.remove(section);
        if (start != null) {
            results.put(section, String.valueOf(SystemClock.elapsedRealtime() - start));
        }
    }

    public synchronized Map<String, String> getAllResults() {
        return new LinkedHashMap<>(results);
    }

    /** {time from process start to the click section, its length}, -1 where missing. */
    public synchronized long[] getFirstClickDelay() {
        if (clickStart < 0 || clickEnd < 0) {
            return new long[]{-1, -1};
        }
        return new long[]{clickStart - android.os.Process.getStartElapsedRealtime(), clickEnd - clickStart};
    }

    public synchronized void shutdown() {
        starts.clear();
        results.clear();
    }
}
