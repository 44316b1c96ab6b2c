/*
 * Receives the delete-user reply: on success it shows the reply's data as a toast and finishes the
 * activity; on error it only logs.
 */
package com.pritatia.iafc.security;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.commonx.util.ToastUtil;

final class DeleteUserObserver extends io.reactivex.observers.DisposableObserver<BaseResponse<String>> {
    final SecurityActivity activity;

    DeleteUserObserver(SecurityActivity securityActivity) {
        this.activity = securityActivity;
    }

    @Override
    public final void onNext(BaseResponse<String> baseResponse) {
        ToastUtil.showToast(this.activity, baseResponse.getRtData());
        activity.finish();
    }

    @Override
    public final void onError(Throwable th) {
        // The activity stays open after an error, so the user remains on the current screen.
        th.printStackTrace();
        LogUtil2.error("xdq", th.getMessage(), th);
    }

    @Override
    public final void onComplete() {
    }
}
