/*
 * Posts one bank card photo to the OCR service and hands the reply to a callback typed on
 * BankCardCallback, whose payload is BankCardOcrResult. The request body is a BankCardUploadParams
 * built fresh on each call, so no state carries over between uploads except BaseOcrParams' shared
 * static fields.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.File;

/**
 * 银行卡 上传类
 */
public final class BankCardUpload {

    public static final class BankCardCallback extends Response2<BankCardOcrResult> {
    }

    public static final class BankCardUploadParams extends BaseOcrParams {
        /**
         * 业务方传入的订单号
         */
        public final String requestOrderNo = BaseOcrParams.orderNo;
        /**
         * @hide 请求服务端参数，固定为0
         */
        public final String sourceType = "0";
        /**
         * @hide 请求服务端OCR_ID
         */
        public final String requestOcrId = BaseOcrParams.ocrId;

        /**
         * 上传图片的类型
         */
        public String imageKey;
        /**
         *
         * 上传的银行卡图片
         */
        public File imageFile;
    }

    /**
     * 上传银行卡接口
     *
     * @param uploadUrl 上传接口地址
     * @param file      上传的图片
     * @param callback  回调
     */
    public static void uploadBankCardImage(final String uploadUrl, final File file, final Callbacks.SimpleCallback<BankCardCallback> callback) {
        // The field initializers copy BaseOcrParams.orderNo and ocrId at this point, so setting
        // those statics after this line does not change this request.
        BankCardUploadParams bankCardUploadParams = new BankCardUploadParams();
        bankCardUploadParams.imageKey = BaseOcrParams.photoType;
        bankCardUploadParams.imageFile = file;
        Http.post(uploadUrl)
                .body(bankCardUploadParams)
                .execute(callback);
    }
}
