/*
 * Presenter for the security contract that keeps its view and creates a BankCardUploader when
 * constructed; onDestroy has an empty body.
 */
package com.pritatia.iafc.security.presenter;

import com.pritatia.iafc.security.contract.SecurityContract;
import com.pritatia.iafc.security.upload.BankCardUploader;

public final class BankCardPresenter implements SecurityContract.SecurityPresenter {
    private BankCardUploader model;
    private SecurityContract.SecurityView view;

    public BankCardPresenter(SecurityContract.SecurityView view) {
        this.view = view;
        this.model = new BankCardUploader();
    }

    @Override
    public void onDestroy() {

    }
}
