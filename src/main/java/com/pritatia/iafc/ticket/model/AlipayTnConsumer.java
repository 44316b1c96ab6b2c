/*
 * Side-effect step for the Alipay order-string request: it checks each BaseResponse and reports a
 * fixed failure to the callback when rtCode is not "00001".
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;

import io.reactivex.functions.Consumer;

public final class AlipayTnConsumer implements Consumer<Object> {

    private final ResultCallback callback;
    private final LazySingleton ticketModel;

    public AlipayTnConsumer(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) throws Exception {
        BaseResponse resultEntityBaseResponse = (BaseResponse) o;

        // On "00001" nothing happens, and this consumer neither changes the response nor removes
        // it from the stream.
        if (!resultEntityBaseResponse.getRtCode().equals("00001")) {
            callback.onFailure("获取支付宝TN失败");
        }
    }
}
