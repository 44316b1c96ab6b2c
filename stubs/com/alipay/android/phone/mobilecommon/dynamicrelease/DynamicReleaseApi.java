// Stand-in for the mPaaS dynamic release client API (not served): asks DynamicReleaseRequestService (bound by
// name) to check the release server at a start timing, or to fetch one bundle, on a background thread.
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallbackWrapper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

import java.util.ArrayList;

public class DynamicReleaseApi {
    private static DynamicReleaseApi sInstance;
    private final Context context;

    private DynamicReleaseApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DynamicReleaseApi getInstance(Context context) {
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new DynamicReleaseApi(context);
        }
        return sInstance;
    }

    public void trigDynamicRelease(StartTiming timing) {
        Bundle extras = new Bundle();
        extras.putInt("dynamicrelease_when", timing.getValue());
        request(extras, null);
    }

    public void requireBundle(String bundleName, DynamicReleaseCallback callback) {
        Bundle extras = new Bundle();
        extras.putInt("dynamicrelease_when", StartTiming.WHEN_USER.getValue());
        ArrayList<String> bundles = new ArrayList<>();
        bundles.add(bundleName);
        extras.putStringArrayList("dynamicrelease_bundles", bundles);
        request(extras, callback);
    }

    private void request(final Bundle extras, final DynamicReleaseCallback callback) {
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestServiceConnection connection = RequestServiceConnection.require(context);
                IDynamicReleaseRequester requester = connection == null ? null : connection.getDynamicRequestProcessor();
                if (requester == null) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", "release service not available");
                    if (callback != null) {
                        callback.onFailed(-1, "dynamic release service not available");
                    }
                    return;
                }
                try {
                    DynamicReleaseCallbackWrapper wrapper = callback == null ? null : new DynamicReleaseCallbackWrapper(callback);
                    int token = requester.request(extras, wrapper);
                    if (wrapper != null) {
                        wrapper.bind(token, connection);
                    } else {
                        connection.release();
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
                }
            }
        }, "dynamicrelease_api");
    }
}
