/*
 * Posts one identity card photo for a request that already has an OCR ID, adding requestOcrId to
 * the fields IdCardUpload sends. The reply goes to a callback typed on IdCardWithIdCallback, which
 * also carries an IdCardResult.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.File;

/**
 * 身份证 上传类
 */
public final class IdCardWithIdUpload {

    public static final class IdCardWithIdCallback extends Response2<IdCardResult> {
    }

    /**
     * The three fields read from BaseOcrParams are final and fixed at construction, so each object
     * keeps the values current at that moment.
     */
    public static final class IdCardWithIdUploadParams extends BaseOcrParams {
        /**
         * 业务方传入的订单号
         */
        public final String requestOrderNo = BaseOcrParams.orderNo;
        /**
         * 身份证正反面类型
         */
        public final String cardType = BaseOcrParams.cardType;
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
         * 上传的身份证图片
         */
        public File imageFile;
    }

    /**
     * 上传身份证接口
     * 此处传入的身份证为有ocrID的情况
     *
     * @param uploadUrl 上传接口地址
     * @param file      上传的图片
     * @param callback  回调
     */
    public static void uploadIdCardImageWithId(final String uploadUrl, final File file, final Callbacks.SimpleCallback<IdCardWithIdCallback> callback) {
        // A null BaseOcrParams.ocrId is copied as null; nothing here checks it.
        IdCardWithIdUploadParams idCardWithIdUploadParams = new IdCardWithIdUploadParams();
        idCardWithIdUploadParams.imageKey = BaseOcrParams.photoType;
        idCardWithIdUploadParams.imageFile = file;
        Http.post(uploadUrl)
                .body(idCardWithIdUploadParams)
                .execute(callback);
    }
}
