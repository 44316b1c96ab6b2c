/*
 * Posts one vehicle license page photo for a request that already has an OCR ID. It sends
 * requestOcrId along with the order number, page side and fixed channel "0". The reply goes to a
 * callback typed on VehicleLicenseWithIdCallback, which carries a VehicleLicenseResult.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.http.Http;
import com.webank.normal.response.Response2;

import java.io.File;

/**
 * 行驶证 上传类
 */
public final class VehicleLicenseWithIdUpload {

    public static final class VehicleLicenseWithIdCallback extends Response2<VehicleLicenseResult> {
    }

    /**
     * requestOcrId and requestVehicleLicenseSide are copied from BaseOcrParams at construction but
     * are not final, so they can be replaced on the object before it is posted.
     */
    public static final class VehicleLicenseWithIdUploadParams extends BaseOcrParams {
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
        public String requestOcrId = BaseOcrParams.ocrId;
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
     * 此处传入的行驶证照为有ocrId的情况
     *
     * @param uploadUrl 上传接口地址
     * @param file      上传的图片
     * @param callback  回调
     */
    public static void uploadVehicleLicenseImageWithId(String uploadUrl,File file, final Callbacks.SimpleCallback<VehicleLicenseWithIdCallback> callback) {
        // Both the OCR ID and the page side must already be set in BaseOcrParams, because this
        // constructor call captures them.
        VehicleLicenseWithIdUploadParams vehicleLicenseWithIdUploadParams = new VehicleLicenseWithIdUploadParams();
        vehicleLicenseWithIdUploadParams.imageKey = BaseOcrParams.photoType;
        vehicleLicenseWithIdUploadParams.imageFile = file;
        Http.post(uploadUrl)
                .body(vehicleLicenseWithIdUploadParams)
                .execute(callback);
    }
}
