/*
 * Security presenter and view interfaces that add no methods to the base contract.
 */
package com.pritatia.iafc.security.contract;

import com.pritatia.iafc.commonx.base.BaseContract;

public interface SecurityContract {

    interface SecurityPresenter extends BaseContract.BasePresenter {
    }

    interface SecurityView extends BaseContract.BaseView {
    }
}
