package com.webank.mbank.ocr.net;

import com.webank.normal.response.BaseResponse2;

/**
 * 所有请求参数的基类
 */
public abstract class BaseOcrParams extends BaseResponse2 {

    /**
     * 签名信息
     */
    public static String sign;
    /**
     * @hide SDK内部参数 开发者无需关注
     */
    public static String licenseKey;
    /**
     * @hide SDK内部参数 开发者无需关注
     */
    public static String appId;
    /**
     * @hide SDK内部参数 开发者无需关注
     */
    public static String version;
    /**
     * @hide SDK内部参数 开发者无需关注
     */
    public static String sdkChannel;
    /**
     * OCR识别ID
     */
    public static String ocrId;
    /**
     * 业务方传入的订单号
     */
    public static String orderNo;
    /**
     * 业务方传入的用户名称
     */
    static String name;
    /**
     * 业务方传入的用户ID
     */
    public static String userId;
    /**
     * 行驶证正副页
     */
    public static String vehicleLicenseSide;
    /**
     * 设备型号
     */
    public static String deviceModel;
    /**
     * 身份证正反面类型
     */
    public static String cardType;
    /**
     * 当前图片请求类型
     */
    public static String photoType;
}
