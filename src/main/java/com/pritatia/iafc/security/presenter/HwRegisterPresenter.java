/*
 * Drives hardware registration. register builds a one-shot RxJava pipeline: RegisterSource posts
 * the request entity, RxComposeTransformer is applied to the stream, and RegisterObserver hands
 * the response to a RegisterCallback that reports success or failure back to this presenter's
 * view.
 */
package com.pritatia.iafc.security.presenter;

import com.pritatia.iafc.commonx.rx.RxComposeTransformer;
import com.pritatia.iafc.security.contract.RegisterContract;
import com.pritatia.iafc.security.entity.HWRegisterRequestEntity;
import com.pritatia.iafc.security.upload.HwRegisterUploader;
import com.pritatia.iafc.security.upload.RegisterObserver;
import com.pritatia.iafc.security.upload.RegisterSource;

import io.reactivex.Observable;

public final class HwRegisterPresenter implements RegisterContract.RegisterPresenter {
    /**
     * Package-private so RegisterCallback can report results to the view.
     */
    RegisterContract.RegisterView view;
    private HwRegisterUploader model;

    public HwRegisterPresenter(RegisterContract.RegisterView view) {
        this.view = view;
        this.model = new HwRegisterUploader();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void register(HWRegisterRequestEntity hwRegisterRequestEntity) {
        HwRegisterUploader hwRegisterUploader = this.model;
        RegisterCallback resultCallback = new RegisterCallback(this);
        // Each call builds and subscribes a new pipeline, all sharing this presenter's single
        // uploader.
        Observable.create(new RegisterSource(hwRegisterUploader, hwRegisterRequestEntity))
                .compose(new RxComposeTransformer())
                .subscribe(new RegisterObserver(hwRegisterUploader, resultCallback));
    }
}
