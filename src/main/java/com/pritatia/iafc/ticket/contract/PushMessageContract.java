/*
 * Declares a presenter that loads push messages from a Context and a request entity, and a view
 * that takes the resulting message list.
 */
package com.pritatia.iafc.ticket.contract;

import android.content.Context;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import com.pritatia.iafc.commonx.base.BaseContract.BaseView;
import com.pritatia.iafc.ticket.entity.MessageEntity;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;

import java.util.List;

/**
 * @description :消息推送模块
 */

public interface PushMessageContract {

    interface Presenter extends BasePresenter<View> {

        /**
         * The presenter is bound to this contract's View through BasePresenter's type argument.
         */
        void loadPushMessages(Context context, PushMessageRequestEntity pushMessageRequestEntity);

    }

    interface View extends BaseView {

        void showPushMessages(List<MessageEntity> messageEntities);
    }
}
