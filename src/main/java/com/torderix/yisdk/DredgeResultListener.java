/*
 * Adapts the result of an app-opening request to the caller's OnOpenUserCallBack: an applied
 * result reports success, and any other result reports failure with the returned code and message.
 */
package com.torderix.yisdk;

import com.torderix.yisdk.yisdkinterface.DredgeBackListener;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

final class DredgeResultListener implements DredgeBackListener {
    final YiSdkManager owner;
    final OnOpenUserCallBack callback;

    DredgeResultListener(YiSdkManager yiSdkManager, OnOpenUserCallBack onOpenUserCallBack) {
        this.owner = yiSdkManager;
        this.callback = onOpenUserCallBack;
    }

    /**
     * The tag argument is not read; only isApply picks the branch.
     */
    @Override
    public final void onResult(String tag, boolean isApply, String code, String message) {
        if (isApply) {
            callback.onSuccess();
        } else {
            callback.onFail(code, message);
        }
    }
}
