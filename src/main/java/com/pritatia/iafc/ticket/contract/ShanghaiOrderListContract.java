/*
 * Declares the presenter and view for a sectioned order list. The presenter refreshes, loads
 * orders with its own city request and loads order forms, and the view shows the section list and
 * the form list.
 */
package com.pritatia.iafc.ticket.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.OrderFormRequestEntity;
import com.pritatia.iafc.ticket.entity.OrderFormResponseEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.ShanghaiOrderListResponseSectionEntity;

import java.util.List;

/**
 * @description :订单列表
 */

public interface ShanghaiOrderListContract {

    interface Presenter extends BasePresenter<View> {

        void refresh();

        /**
         * Uses a request entity separate from OrderListContract's, while sharing that contract's
         * order form request and response types.
         */
        void loadShanghaiOrderList(Context context, ShanghaiOrderListRequestEntity shanghaiOrderListRequestEntity);

        void loadOrderForm(Context context, OrderFormRequestEntity orderFormRequestEntity);
    }

    interface View extends BaseView {

        void showShanghaiOrderList(List<ShanghaiOrderListResponseSectionEntity> shanghaiOrderListResponseEntities);

        void showOrderForms(List<OrderFormResponseEntity> orderFormResponseEntities);
    }
}
