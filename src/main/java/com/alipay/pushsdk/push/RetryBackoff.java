package com.alipay.pushsdk.push;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * retry back off 回退计算（2倍）
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class RetryBackoff {

    private static final String TAG = LogUtil.makeLogTag(RetryBackoff.class);

    private static int waitSeconds = 15; // default wait time is 15 seconds

    private static int attemptIndex = -1; // default retry index is -1

    /**
     * @return the attempt index
     */
    public static int getAttemptIndex() {
        return attemptIndex;
    }

    /**
     * @return give the next wait seconds
     */
    public static int nextWaitSeconds() {
        // Starting from reset, successive calls return 3, 15, 30, 60, 120, 240, 300, 300 and so
        // on. State is static and unsynchronized, so all callers share one sequence.
        switch (attemptIndex) {
            case -1: {
                waitSeconds = 3; // first wait time is 3 seconds
                break;
            }
            case 0: {
                waitSeconds = 15; // second wait time is 15 seconds
                break;
            }
            default:
                waitSeconds *= 2;
        }
        attemptIndex++;

        if (waitSeconds >= 300) { // max wait time
            waitSeconds = 300; // max wait time is 5 minutes
        }
        LogUtil.d(TAG, "waiting seconds=" + waitSeconds);

        return waitSeconds;
    }

    /**
     * reset
     */
    public static void reset() {
        attemptIndex = -1;
        // The wait is recomputed from attemptIndex on the next call, so this value is not returned
        // as is.
        waitSeconds = 3;
    }

}
