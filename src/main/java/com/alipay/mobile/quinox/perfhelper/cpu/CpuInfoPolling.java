/*
 * Samples CPU state on an Android Handler every 500 ms and, after each sample, logs the shape of
 * the highest core frequency over the collected history: a rise, a flat top and a fall, with how
 * long the top lasted. CpuInfoSampling owns the reader and the timestamped history. Its restart
 * clears that history, and RestartTask drives that clear. CpuInfoPolling itself is a single
 * eagerly created instance reached through getInstance.
 */
package com.alipay.mobile.quinox.perfhelper.cpu;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CpuInfoPolling {
    private static final CpuInfoPolling instance = new CpuInfoPolling();

    public static CpuInfoPolling getInstance() {
        return instance;
    }

    /**
     * Each run appends one sample and re-analyzes the whole history. The history grows by one
     * entry per run until restart clears it.
     */
    static class CpuInfoSampling implements Runnable {
        private final CpuInfoReader reader = new CpuInfoReader();
        private final List<Pair<Long, CpuInfo>> samples = new ArrayList<Pair<Long, CpuInfo>>();
        private Handler handler;

        CpuInfoSampling(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            final CpuInfo cpuInfo = reader.readCpuInfo();
            TraceLogger.d("CpuInfoPolling", "dump cpu info: " + cpuInfo);
            samples.add(Pair.create(SystemClock.elapsedRealtime(), cpuInfo));
            analyzeFreqTrend(samples);
            // Setting the handler to null through setHandler ends the loop after the current run,
            // since nothing posts it again.
            if (this.handler != null) {
                this.handler.postDelayed(this, 500);
            }
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void restart() {
            samples.clear();
        }

        private static void analyzeFreqTrend(List<Pair<Long, CpuInfo>> freqList) {
            if (freqList.size() < 3) { // 曲线太短了
                return;
            }

            final List<Pair<Long, Long>> topFreqList = new ArrayList<Pair<Long, Long>>(freqList.size());
            // Each sample is reduced to its fastest core. Collection stops at the first sample
            // without current frequencies, or whose best value is a nonpositive error code, so all
            // later samples are left out.
            for (Pair<Long, CpuInfo> pair : freqList) {
                if (pair.second.cpuCurrentFreq == null) {
                    break;
                }
                long maxFreq = -1;
                for (long freq : pair.second.cpuCurrentFreq) {
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                }
                if (maxFreq <= 0) {
                    break;
                }

                topFreqList.add(Pair.create(pair.first, maxFreq));
            }

            if (topFreqList.isEmpty()) {
                return;
            }

            // 0: 上升
            // 1: 顶部
            // 2: 退场
            int frequencyState = 0;
            // lastFreq starts at 0 and every kept value is positive, so the first sample always
            // counts as rising and sets both indices to 0.
            long lastFreq = 0;
            int maxFreqStartIndex = 0;
            int maxFreqEndIndex = 0;
            boolean violationFound = false;

            // Worked case: top values 1000, 2000, 2000, 2000, 1500 rise to index 1, stay flat
            // through index 3 and fall at index 4, giving start 1 and end 3. Values 1000, 2000,
            // 1500, 1800 rise again while falling and stop with a violation.
            for (int i = 0; i < topFreqList.size(); i++) {
                Pair<Long, Long> pair = topFreqList.get(i);

                switch (frequencyState) {
                    case 0: // 上升
                        if (pair.second > lastFreq) { // 持续上升
                            maxFreqStartIndex = i;
                            maxFreqEndIndex = i;
                        } else if (pair.second == lastFreq) { // 频率不再上升，进入顶部
                            maxFreqEndIndex = i;
                            frequencyState = 1;
                        } else if (pair.second < lastFreq) { // 直接退场
                            frequencyState = 2;
                        }
                        break;
                    case 1: // 顶部
                        if (pair.second == lastFreq) { // 频率保持头部
                            maxFreqEndIndex = i;
                        } else if (pair.second < lastFreq) { // 开始退场
                            frequencyState = 2;
                        } else {
                            violationFound = true;
                        }
                        break;
                    case 2:
                        if (pair.second > lastFreq) { // 退场时上升？
                            violationFound = true;
                        }
                        break;
                    default:
                        violationFound = true;
                        TraceLogger.e("CpuInfoPolling", "invalid state");
                }

                // On a violation lastFreq is not updated and scanning stops, but start and end
                // keep the plateau found so far.
                if (violationFound) {
                    break;
                }

                lastFreq = pair.second;
            }

            // All kept top values are logged, including those after a violation.
            final long[] tmpArr = new long[topFreqList.size()];
            for (int i = 0; i < tmpArr.length; i++) {
                tmpArr[i] = topFreqList.get(i).second;
            }
            final Pair<Long, Long> start = topFreqList.get(maxFreqStartIndex);
            // Duration is the elapsed-realtime span in milliseconds from the first to the last
            // sample at the top frequency. It is 0 when the top lasted one sample.
            final long duration = topFreqList.get(maxFreqEndIndex).first - start.first;
            if (violationFound) {
                TraceLogger.w("CpuInfoPolling", "Duration: " + duration + ", freq: " + start.second + ", " +
                        "violation found, " + Arrays.toString(tmpArr));
            } else {
                TraceLogger.d("CpuInfoPolling", "Duration: " + duration + ", freq: " + start.second + ", " +
                        "" + Arrays.toString(tmpArr));
            }
        }
    }

    private CpuInfoPolling() {
        // not implemented
    }

    public void start() {
        // not implemented
    }

    public void restart() {
        // not implemented
    }

    public void stop() {
        // not implemented
    }
}
