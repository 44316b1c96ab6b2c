/*
 * Face presenter and view interfaces adding no methods to the base contract.
 */
package com.pritatia.iafc.security.contract;

import com.pritatia.iafc.commonx.base.BaseContract;

public interface FaceContract {
    interface FacePresenter extends BaseContract.BasePresenter {
    }

    interface FaceView extends BaseContract.BaseView {
    }
}
