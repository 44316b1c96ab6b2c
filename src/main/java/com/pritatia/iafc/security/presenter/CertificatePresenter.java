/*
 * Face-contract presenter exposing its view and a CertificateUploader created at construction as
 * public fields; onDestroy has an empty body.
 */
package com.pritatia.iafc.security.presenter;

import com.pritatia.iafc.security.contract.FaceContract;
import com.pritatia.iafc.security.upload.CertificateUploader;

public final class CertificatePresenter implements FaceContract.FacePresenter {
    public FaceContract.FaceView view;
    public  CertificateUploader model;

    public CertificatePresenter(FaceContract.FaceView view) {
        this.view = view;
        this.model = new CertificateUploader();
    }

    @Override
    public void onDestroy() {

    }
}
