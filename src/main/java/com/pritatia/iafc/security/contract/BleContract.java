/*
 * Ble-binding presenter and view interfaces adding no methods to the base contract.
 */
package com.pritatia.iafc.security.contract;

import com.pritatia.iafc.commonx.base.BaseContract;

public interface BleContract {
    interface BleBindPresenter extends BaseContract.BasePresenter {
    }

    interface BleBindView extends BaseContract.BaseView {
    }
}
