/*
 * Declares a presenter that loads trip bills from a Context and a request entity, and a view that
 * takes the resulting bill list.
 */
package com.pritatia.iafc.ticket.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.TripBillRequestEntity;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

import java.util.List;

/**
 * @description :消费账单
 */

public interface TripBillContract {

    /**
     * Names its View as TripBillContract.View, which is the same nested type as the View declared
     * below.
     */
    interface Presenter extends BasePresenter<TripBillContract.View> {

        void loadTripBill(Context context, TripBillRequestEntity entity);
    }


    interface View extends BaseView {

        void showTripBills(List<TripBillResponseEntity> entities);
    }
}
