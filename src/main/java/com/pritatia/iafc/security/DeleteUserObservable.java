/*
 * Supplies the work for a delete-user call: on subscription it turns the stored request into JSON,
 * posts it to the DeleteUser path, and parses the reply as a response whose data is a string.
 */
package com.pritatia.iafc.security;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.security.entity.DeleteUserRequestEntity;

final class DeleteUserObservable implements io.reactivex.ObservableOnSubscribe<BaseResponse<String>> {
    final SecurityActivity activity;
    final DeleteUserRequestEntity request;

    DeleteUserObservable(SecurityActivity securityActivity, DeleteUserRequestEntity deleteUserRequestEntity) {
        this.activity = securityActivity;
        this.request = deleteUserRequestEntity;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter<BaseResponse<String>> emitter) throws Exception {
        // Each subscription makes one post and emits one onNext; exceptions from posting or
        // parsing are thrown out of subscribe.
        emitter.onNext(GsonUtil.fromJsonResponse(InfosecHttpUtil.postJsonLocal(AppContext.getContext(), "/SecureSystem_hw/DeleteUser", GsonUtil.toJson(this.request)), String.class));
    }
}
