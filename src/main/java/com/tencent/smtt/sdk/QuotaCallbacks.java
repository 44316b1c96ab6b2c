/*
 * Holds a deprecated callback through which a new quota, as a long, is reported.
 */
package com.tencent.smtt.sdk;

public final class QuotaCallbacks {
    @Deprecated
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
