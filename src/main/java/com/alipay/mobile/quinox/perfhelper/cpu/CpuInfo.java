/*
 * Holds one snapshot of CPU state: the core lists as raw text, plus the max, current and min
 * frequency of each core in the same index order. From these it derives two things: whether every
 * core runs at a cluster ceiling, and each core's load as a percentage of its max. toString
 * combines both into one log line.
 */
package com.alipay.mobile.quinox.perfhelper.cpu;

import java.util.Arrays;
import java.util.Locale;

public class CpuInfo {
    public String presentCores;
    public String onlineCores;
    public String offlineCores;
    public long[] cpuMaxFreq;
    public long[] cpuCurrentFreq;
    public long[] cpuMinFreq;

    /**
     * True when every current frequency equals either the lowest or the highest entry of
     * cpuMaxFreq and that lowest entry is positive. For example, max {1800000, 2400000} with
     * current {2400000, 1800000} gives true, while a core at 1200000 gives false. Sorting a copy
     * leaves cpuMaxFreq in core order.
     */
    public boolean isCurrentMax() {
        if (cpuMaxFreq == null || cpuCurrentFreq == null) {
            return false;
        }

        long[] maxFreqs = Arrays.copyOf(cpuMaxFreq, cpuMaxFreq.length);
        Arrays.sort(maxFreqs);
        final long min = maxFreqs[0];
        final long max = maxFreqs[maxFreqs.length - 1];
        boolean isValid = min > 0;

        for (long f : cpuCurrentFreq) {
            if (f != min && f != max) {
                return false;
            }
        }
        return isValid;
    }

    public String[] getFreqLevel() {
        String[] freqLevel = null;
        if (cpuMaxFreq != null && cpuCurrentFreq != null) {
            freqLevel = new String[cpuMaxFreq.length];
            for (int i = 0; i < cpuMaxFreq.length; i++) {
                // A nonpositive max is one of the reader's error codes, so no ratio is formed and
                // the entry shows "-". Otherwise, for example, 1200000 of 2400000 formats as "50",
                // with Locale.US keeping the digits ASCII.
                if (cpuMaxFreq[i] > 0) {
                    freqLevel[i] = String.format(Locale.US, "%.0f", (float)cpuCurrentFreq[i] / (float)cpuMaxFreq[i] * 100);
                } else {
                    freqLevel[i] = "-";
                }
            }

        }

        return freqLevel;
    }

    @Override
    public String toString() {
        final boolean curMax = isCurrentMax();
        final StringBuilder sb = new StringBuilder("CpuInfo{");
        sb.append("presentCores=").append(trimOrNull(presentCores));
        sb.append(", onlineCores=").append(trimOrNull(onlineCores));
        sb.append(", offlineCores=").append(trimOrNull(offlineCores));
        sb.append(", isCurrentFreqMax=").append(curMax);
        sb.append("\ncpuMaxFreq=").append(Arrays.toString(cpuMaxFreq));
        // Current frequencies are printed only when they are not all at a ceiling.
        if (!curMax) {
            sb.append("\ncpuCurrentFreq=").append(Arrays.toString(cpuCurrentFreq));
        }
        sb.append("\ncpuMinFreq=").append(Arrays.toString(cpuMinFreq));
        sb.append("\nFreqLevel: ").append(Arrays.toString(getFreqLevel()));
        sb.append('}');
        return sb.toString();
    }

    private static String trimOrNull(String s) {
        return s == null ? null : s.trim();
    }
}
