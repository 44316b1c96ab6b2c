/*
 * Handles the session request sent from HomeHeaderFragment.onCreate. When the return code is
 * "00001", it saves the returned user id in preferences; other codes are ignored, and errors are
 * only logged.
 */
package com.pritatia.iafc.ui.fragment;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.entity.SessionResponseEntity;

final class SessionObserver extends io.reactivex.observers.DisposableObserver {
    final HomeHeaderFragment fragment;

    SessionObserver(HomeHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object value) {
        BaseResponse<SessionResponseEntity> sessionResponseEntity = (BaseResponse<SessionResponseEntity>) value;
        if (sessionResponseEntity.getRtCode().equals("00001")) {
            PrefsUtil.saveUserId(fragment.mContext, sessionResponseEntity.getRtData().getUser_id());
        }
    }

    @Override
    public final void onError(Throwable e) {
        // A failure leaves the stored user id as it was.
        LogUtil2.error("getSessionId", "获取会话失败--->", e);
    }

    @Override
    public final void onComplete() {
    }
}
