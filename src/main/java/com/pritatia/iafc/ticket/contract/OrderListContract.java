/*
 * Defines the presenter and view interfaces for an order list. The presenter loads orders or order
 * forms from a Context and a request entity, and the view has one method for each kind of
 * resulting list.
 */
package com.pritatia.iafc.ticket.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import java.util.List;

public interface OrderListContract {

    interface Presenter extends BasePresenter<View> {

        /**
         * Takes no request entity, unlike the two load methods below.
         */
        void refresh();

        void loadOrderList(Context context ,OrderListRequestEntity orderListRequestEntity);

        void loadOrderForm(Context context ,OrderFormRequestEntity orderFormRequestEntity);
    }

    interface View extends BaseView {

        void showOrderList(List<OrderListResponseSectionEntity> orderListResponseEntities);

        void showOrderForms(List<OrderFormResponseEntity> orderFormResponseEntities);
    }
}
