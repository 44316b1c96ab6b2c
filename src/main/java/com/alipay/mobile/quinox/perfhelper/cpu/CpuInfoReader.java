/*
 * Reads CPU state from the Linux sysfs tree under /sys/devices/system/cpu into a CpuInfo. Core ids
 * are found once per reader by matching cpuN directory names. Each readCpuInfo then reads the
 * present, online and offline core lists as raw text, and for each id, in the same order, the
 * cpufreq scaling current, max and min values. Missing, unreadable, empty or malformed files map
 * to negative codes, and the time taken is logged.
 */
package com.alipay.mobile.quinox.perfhelper.cpu;

import android.os.SystemClock;
import android.support.v4.util.CircularIntArray;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.IOUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfoReader {

    private final File cpuDir = new File("/sys/devices/system/cpu/");
    /**
     * Initialized after cpuDir because field initializers run in declaration order and listCpuIds
     * reads cpuDir.
     */
    private final CircularIntArray cpuIds = listCpuIds();

    public CpuInfo readCpuInfo() {
        final long start = SystemClock.elapsedRealtime();
        final CpuInfo cpuInfo = new CpuInfo();
        cpuInfo.presentCores = IOUtil.readStringFromFile(new File(cpuDir, "present"));
        cpuInfo.onlineCores = IOUtil.readStringFromFile(new File(cpuDir, "online"));
        cpuInfo.offlineCores = IOUtil.readStringFromFile(new File(cpuDir, "offline"));

        // All three arrays index cores in cpuIds order, so entry i in each refers to the same
        // core. They are null when no core ids were found, and they are never empty.
        cpuInfo.cpuCurrentFreq = readFreqs(cpuIds, "scaling_cur_freq");
        cpuInfo.cpuMaxFreq = readFreqs(cpuIds, "scaling_max_freq");
        cpuInfo.cpuMinFreq = readFreqs(cpuIds, "scaling_min_freq");
        long cost = SystemClock.elapsedRealtime() - start;
        TraceLogger.d("CpuInfoReader", "read cpu info cost " + cost + " ms");
        return cpuInfo;
    }

    private static long[] readFreqs(CircularIntArray intArray, String cpuFreqId) {
        long[] freqs = null;
        if (intArray != null) {
            final int size = intArray.size();
            freqs = new long[size];
            for (int i = 0; i < size; i++) {
                freqs[i] = readFreq(intArray.get(i), cpuFreqId);
            }
        }
        return freqs;
    }

    private CircularIntArray listCpuIds() {
        // 12 is only an initial capacity; the array grows to hold more cores.
        final CircularIntArray intArray = new CircularIntArray(12);
        // The filter is used only to collect ids and rejects every name, so the array list returns
        // is discarded. Ids come in whatever order the directory lists them; for example, cpu0 and
        // cpu12 give 0 and 12, while cpufreq is skipped.
        cpuDir.list(new FilenameFilter() {
            private Pattern p = Pattern.compile("cpu(\\d+)");

            @Override
            public boolean accept(File dir, String filename) {
                final Matcher m = p.matcher(filename);
                if (m.matches()) {
                    final int id = Integer.parseInt(m.group(1));
                    intArray.addLast(id);
                }
                return false;
            }
        });
        return intArray.isEmpty() ? null : intArray;
    }
    /**
     * read cpu freqs
     *
     * @return -1 if file not exists, -2 if unreadable, -3 if content is empty, -4 invalid format
     */
    private static long readFreq(int cpuId, String freqId) {
        File f = new File("/sys/devices/system/cpu/cpu" + cpuId + "/cpufreq/" + freqId);
        if (!f.exists()) {
            return -1;
        }

        if (!f.canRead()) {
            return -2;
        }

        final String content = IOUtil.readStringFromFile(f);
        if (TextUtils.isEmpty(content)) {
            return -3;
        }

        final long val;
        try {
            // Trimming removes the trailing newline that sysfs files end with, so parsing does not
            // fail.
            val = Long.parseLong(content.trim());
            return val;
        } catch (NumberFormatException e) {
            TraceLogger.e("CpuInfoReader", "wrong freq: " + content + ", file: " + f);
            return -4;
        }
    }
}
