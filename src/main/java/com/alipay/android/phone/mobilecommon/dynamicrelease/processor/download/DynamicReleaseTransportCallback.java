/*
 * Adapts transport request events to an IDynamicReleaseCallback and tags every forwarded event
 * with the resource id and diff flag fixed at construction. Each TransportCallback method logs,
 * then calls the matching callback method. A null callback makes every method log only. Any
 * Throwable from the callback is caught and logged as a warning, so a failing listener never
 * propagates back to the code that raised the event.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.quinox.utils.TraceLogger;

public final class DynamicReleaseTransportCallback implements TransportCallback {
    private final String resId;
    private final boolean isDiff;
    /**
     * Optional listener; every method null-checks it, so passing null is allowed.
     */
    private final IDynamicReleaseCallback callback;

    public DynamicReleaseTransportCallback(String resId, boolean isDiff, IDynamicReleaseCallback callback) {
        this.callback = callback;
        this.resId = resId;
        this.isDiff = isDiff;
    }

    @Override
    public final void onPreExecute(Request request) {
        TraceLogger.d("DynamicRelease", "onPreExecute(request=" + request + ")");

        if (callback != null) {
            try {
                callback.onPreDownload(resId, isDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public final void onPostExecute(Request request, Response response) {
        TraceLogger.d("DynamicRelease", "onPostExecute(request=" + request + ", response=" + response + ")");

        if (callback != null) {
            try {
                callback.onPostDownload(resId, isDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public final void onProgressUpdate(Request request, double progress) {
        if (callback != null) {
            try {
                callback.onDownloadProgressUpdate(resId, progress, isDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public final void onCancelled(Request request) {
        TraceLogger.i("DynamicRelease", "onCancelled(request=" + request + ")");


        if (callback != null) {
            try {
                callback.onDownloadCancelled(resId, isDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public final void onFailed(Request request, int errorCode, String errorReason) {
        // Failure is logged at warning level with its code and reason, which are then forwarded
        // unchanged.
        TraceLogger.w("DynamicRelease", "onFailed(request=" + request + ", code=" + errorCode + ", msg=" + errorReason + ")");
        if (callback != null) {
            try {
                callback.onDownloadFailed(resId, errorCode, errorReason, isDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }
}
