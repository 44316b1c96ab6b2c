/*
 * Performs the registration request when subscribed. It serializes the entity to JSON, posts it
 * synchronously to the /SecureSystem_hw/ImageUp path through InfosecHttpUtil, and emits the parsed
 * BaseResponse<String> once.
 */
package com.pritatia.iafc.security.upload;

import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.security.entity.HWRegisterRequestEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class RegisterSource implements ObservableOnSubscribe<BaseResponse<String>> {
    final HwRegisterUploader model;
    final HWRegisterRequestEntity entity;


    public RegisterSource(HwRegisterUploader model, HWRegisterRequestEntity entity) {
        this.model=model;
        this.entity=entity;
    }

    @Override
    public void subscribe(ObservableEmitter<BaseResponse<String>> emitter) throws Exception {
        String entityStr = GsonUtil.toJson(this.entity);
        String response = InfosecHttpUtil.postJsonLocal(AppContext.getContext(), "/SecureSystem_hw/ImageUp", entityStr);
        // Exceptions from serializing, posting or parsing leave subscribe, and Observable.create
        // routes them to the observer's onError.
        emitter.onNext(GsonUtil.fromJsonResponse(response, String.class));
    }
}
