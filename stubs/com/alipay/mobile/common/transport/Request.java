// Stand-in for the mPaaS transport's Request (not served): a request that can be cancelled.
package com.alipay.mobile.common.transport;

public abstract class Request {
    private volatile boolean canceled;
    private TransportCallback transportCallback;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public TransportCallback getTransportCallback() {
        return transportCallback;
    }

    public void setTransportCallback(TransportCallback callback) {
        transportCallback = callback;
    }
}
