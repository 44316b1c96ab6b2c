/*
 * Posts one identity card photo for a request that has no OCR ID yet. The params carry the order
 * number, card side, fixed sourceType and photo type but no requestOcrId. The reply goes to a
 * callback typed on IdCardCallback, whose payload is IdCardResult.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.File;

/**
 * 身份证 上传类
 */
public final class IdCardUpload {

    public static final class IdCardCallback extends Response2<IdCardResult> {
    }

    public static final class IdCardUploadParams extends BaseOcrParams {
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
     * 此处传入的身份证为没有ocrID的情况
     *
     * @param uploadUrl 上传接口地址
     * @param file      上传的图片
     * @param callback  回调
     */
    public static void uploadIdCardImage(final String uploadUrl, final File file, final Callbacks.SimpleCallback<IdCardCallback> callback) {
        // cardType and requestOrderNo are copied from BaseOcrParams while this object is built, so
        // the card side must be set before calling.
        IdCardUploadParams idCardUploadParams = new IdCardUploadParams();
        idCardUploadParams.imageKey = BaseOcrParams.photoType;
        idCardUploadParams.imageFile = file;
        Http.post(uploadUrl)
                .body(idCardUploadParams)
                .execute(callback);
    }
}
