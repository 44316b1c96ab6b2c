/*
 * Describes one dynamic-release download request and keeps weak references to its transport
 * requests, so that cancel can stop whichever of them are still reachable.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.mobile.common.transport.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 描述Rpc请求
 */
public final class DownloadRequestInfo {
    public int timing;
    public List<Integer> types;
    public List<String> bundleNames;
    public String clientPosition;
    public int token;
    /**
     * Weak references let a finished request be collected, and cancel skips entries whose request
     * is gone. Both methods lock this object, so adding and cancelling never overlap.
     */
    private List<WeakReference<Request>> requests = new ArrayList<WeakReference<Request>>();

    public final synchronized void addRequest(Request request) {
        requests.add(new WeakReference<Request>(request));
    }

    public final synchronized void cancel() {
        for (WeakReference<Request> requestWeakReference : requests) {
            if (requestWeakReference != null) {
                Request request = requestWeakReference.get();
                if (request != null) {
                    request.cancel();
                }
            }
        }
    }
}
