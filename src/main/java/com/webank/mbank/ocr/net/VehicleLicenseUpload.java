/*
 * Posts one vehicle license page photo for a request that has no OCR ID yet. Each call builds a
 * fresh VehicleLicenseUploadParams and hands the reply to a callback typed on
 * VehicleLicenseCallback, whose payload is VehicleLicenseResult.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.File;

/**
 * 行驶证 上传类
 */
public final class VehicleLicenseUpload {

    public static final class VehicleLicenseCallback extends Response2<VehicleLicenseResult> {
    }

    /**
     * requestVehicleLicenseSide is copied from BaseOcrParams.vehicleLicenseSide at construction.
     * Unlike the order number, it is not final, so it can be replaced on the object before
     * posting.
     */
    public static final class VehicleLicenseUploadParams extends BaseOcrParams {
        /**
         * 业务方传入的订单号
         */
        public final String requestOrderNo = BaseOcrParams.orderNo;
        /**
         * @hide 请求服务端参数，固定为0
         */
        public final String channel = "0";
        /**
         * @hide 行驶证正副页
         */
        public String requestVehicleLicenseSide = BaseOcrParams.vehicleLicenseSide;

        /**
         * 上传图片的类型
         */
        public String imageKey;
        /**
         *
         * 上传的行驶证照正面或副页图片
         */
        public File imageFile;
    }

    /**
     * 上传行驶证照正面或副页接口
     * 此处传入的行驶证照为没有ocrId的情况
     *
     * @param uploadUrl 上传接口地址
     * @param file      上传的图片
     * @param callback  回调
     */
    public static void uploadVehicleLicenseImage(final String uploadUrl, final File file, final Callbacks.SimpleCallback<VehicleLicenseCallback> callback) {
        // The page side must already be set in BaseOcrParams, because this constructor call reads
        // it.
        VehicleLicenseUploadParams vehicleLicenseUploadParams = new VehicleLicenseUploadParams();
        vehicleLicenseUploadParams.imageKey = BaseOcrParams.photoType;
        vehicleLicenseUploadParams.imageFile = file;
        Http.post(uploadUrl)
                .body(vehicleLicenseUploadParams)
                .execute(callback);
    }
}
