/*
 * Presenter for Bluetooth binding that keeps its view and creates a RegisterUploader when
 * constructed; onDestroy has an empty body.
 */
package com.pritatia.iafc.security.presenter;

import com.pritatia.iafc.security.contract.BleContract;
import com.pritatia.iafc.security.upload.RegisterUploader;

public final class BlePresenter implements BleContract.BleBindPresenter {
    private RegisterUploader model;
    private BleContract.BleBindView view;

    public BlePresenter(BleContract.BleBindView view) {
        this.view = view;
        this.model = new RegisterUploader();
    }

    @Override
    public void onDestroy() {

    }
}
