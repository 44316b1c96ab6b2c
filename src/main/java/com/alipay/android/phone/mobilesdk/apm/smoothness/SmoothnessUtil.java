/*
 * Scoring helpers for smoothness: a curve from lag to score, a bucketed lag weight, and a sampling
 * decision made once per process.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.util.MonitorUtils;

public class SmoothnessUtil {
    private static boolean sampled = false;
    private static boolean sampleChecked = false;

    /**
     * The score falls from 100 as lag grows. With M = maxStartPoint/1000 × 2.25 and L =
     * lagDuration/1000, it is 100 − 100·√(1 − (1 − L/M)²). Example: maxStartPoint 1000 and lag
     * 1000 give M 2.25 and L 1, so the score is 100 − 100·√0.6914 ≈ 16.85. Lag 0 gives 100, and
     * out-of-range input returns -1.
     */
    public static double calculateSmoothnessScore(long lagDuration, long maxStartPoint) {
        double score = -1.0d;
        if (maxStartPoint > 0 && lagDuration >= 0 && lagDuration <= maxStartPoint) {
            double maxPoint = (((double) maxStartPoint) / 1000.0d) * 2.25d;
            double lagPoint = ((double) lagDuration) / 1000.0d;
            try {
                double result = (maxPoint * maxPoint * 100.0d * 100.0d) - (Math.abs(maxPoint - lagPoint) * Math.abs(maxPoint - lagPoint) * 10000.0d);
                if (result < 0.0d) {
                    result = Math.abs(result);
                }
                score = 100.0d - Math.sqrt(result / (maxPoint * maxPoint));
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("SmoothnessUtil", "getSmoothnessScore() error lagTime:" + lagDuration + " totalTime:" + maxStartPoint, th);
            }
        }
        return score;
    }

    /**
     * Lags under 200 weigh 0. Lags of 200–499 count at face value, 500–999 at 1.5 times, and 1000
     * or more at 2.25 times; for example, 600 gives 900.
     */
    public static double calculateLagWeight(long lagLength) {
        if (lagLength >= 200 && lagLength <= 499) {
            return 1.0d * ((double) lagLength);
        }
        if (lagLength >= 500 && lagLength <= 999) {
            return 1.5d * ((double) lagLength);
        }
        if (lagLength >= 1000) {
            return 2.25d * ((double) lagLength);
        }
        return 0.0d;
    }

    /**
     * Decided once and cached. Debuggable builds are always sampled; other builds are sampled when
     * the client id and product version hash to the same bucket of ten, so about one device in ten
     * per version. If the check throws, the result stays false and is not retried.
     */
    public static boolean isSampled() {
        if (!sampleChecked) {
            if (MonitorUtils.isDebuggable()) {
                sampled = true;
                sampleChecked = true;
            } else {
                try {
                    sampled = Math.abs(LoggerFactory.getLogContext().getClientId().hashCode()) % 10 ==
                              Math.abs(LoggerFactory.getLogContext().getProductVersion().hashCode()) % 10;
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("SmoothnessUtil", e);
                }
                sampleChecked = true;
            }
        }
        return sampled;
    }
}
