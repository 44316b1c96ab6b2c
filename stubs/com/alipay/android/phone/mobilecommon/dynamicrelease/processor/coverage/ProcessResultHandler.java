// Stand-in for mPaaS dynamic release's ProcessResultHandler (not served): records what the processors applied and
// tells the requester how it ended.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashSet;
import java.util.List;

public class ProcessResultHandler {
    /**
     * A success marks the items processed (keeping only the applied versions); anything else leaves the
     * database as it is. Returns whether the processing succeeded.
     */
    public static boolean processResult(Context context, DynamicReleaseProcessResult result, String type, String version,
                                        List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities,
                                        IDynamicReleaseCallback callback) {
        boolean success = result == DynamicReleaseProcessResult.SUCCESS || result == DynamicReleaseProcessResult.SUCCESS_NEED_RESTART;
        LoggerFactory.getTraceLogger().info("DynamicRelease", "processResult(" + type + ", " + version + "): " + result);
        if (success) {
            DynamicReleaseDatabaseHelper.getInstance(context).updateDynamicResourceItemProcessed(type, version,
                    rollbackEntities, applyEntities, new HashSet<String>());
        }
        if (callback != null) {
            if (success) {
                callback.onFinish(result == DynamicReleaseProcessResult.SUCCESS_NEED_RESTART);
            } else {
                callback.onError(-1, String.valueOf(result));
            }
        }
        return success;
    }
}
