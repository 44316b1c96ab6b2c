/*
 * Posts one driver's license photo to the OCR service. Each call builds a fresh
 * DriverLicenseUploadParams and passes the reply to a callback typed on DriverLicenseCallback,
 * whose payload is DriverLicenseResult.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.File;

/**
 * 驾驶证 上传类
 */
public final class DriverLicenseUpload {

    public static final class DriverLicenseCallback extends Response2<DriverLicenseResult> {
    }

    /**
     * Unlike the bank card and ID card params, this class sends its fixed "0" under the field name
     * channel rather than sourceType.
     */
    public static final class DriverLicenseUploadParams extends BaseOcrParams {
        /**
         * 业务方传入的订单号
         */
        public final String requestOrderNo = BaseOcrParams.orderNo;
        /**
         * @hide 请求服务端参数，固定为0
         */
        public final String channel = "0";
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
         * 上传的驾驶证照图片
         */
        public File imageFile;
    }

    /**
     * 上传驾驶证照接口
     *
     * @param uploadUrl 上传接口地址
     * @param file      上传的图片
     * @param callback  回调
     */
    public static void uploadDriverLicenseImage(final String uploadUrl, final File file, final Callbacks.SimpleCallback<DriverLicenseCallback> callback) {
        // The order number and OCR ID are copied from BaseOcrParams during construction, so they
        // must be set before this call.
        DriverLicenseUploadParams driverLicenseUploadParams = new DriverLicenseUploadParams();
        driverLicenseUploadParams.imageKey = BaseOcrParams.photoType;
        driverLicenseUploadParams.imageFile = file;
        Http.post(uploadUrl)
                .body(driverLicenseUploadParams)
                .execute(callback);
    }
}
