/*
 * Builds user request parameters that copy the order number, user name and user ID from
 * BaseOcrParams statics at construction time.
 */
package com.webank.mbank.ocr.net;

/**
 * 用户请求参数
 */
public final class UserParamsHolder {

    public static final class UserParams extends BaseOcrParams {
        /**
         * 业务方传入的订单号
         */
        public String requestOrderNo = orderNo;
        /**
         * 用户名称
         */
        public String name = BaseOcrParams.name;
        /**
         * 用户ID
         */
        public String userId = BaseOcrParams.userId;
    }
}
