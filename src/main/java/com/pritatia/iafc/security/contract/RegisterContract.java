/*
 * Pairs a presenter that takes a registration request with a view notified through onRegistered;
 * the presenter is typed to this view.
 */
package com.pritatia.iafc.security.contract;

import com.pritatia.iafc.commonx.base.BaseContract;
import com.pritatia.iafc.security.entity.HWRegisterRequestEntity;

public interface RegisterContract {
    interface RegisterPresenter extends BaseContract.BasePresenter<RegisterView> {
        void register(HWRegisterRequestEntity requestEntity);
    }

    interface RegisterView extends BaseContract.BaseView {
        void onRegistered();
    }
}
