// Stand-in for mPaaS logging's DataflowID (not served): the kinds of network traffic records.
package com.alipay.mobile.common.logging.api.monitor;

public enum DataflowID {
    HTTPCLIENT_RPC, HTTPCLIENT_H5, HTTPCLIENT_DJANGO, HTTPCLIENT_NBNET, HTTPCLIENT_DOWNLOAD, HTTPCLIENT_MDAP,
    AMNET_PUSH, AMNET_SYNC, MDAP_LOG, MONITOR, SAMPLE_STATS, STATISTIC, WEB_SOCKET;

    /** The kind as traffic records name it, e.g. "amnet_push". */
    public String getDes() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
