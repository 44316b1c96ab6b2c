package metro.qrcode.sdk.exception;

/**
 * 乘车码错误类型
 */
public enum QrCodeErrorType {
    /** 需要从服务端重新获取生码数据 */
    QRCODE_REFERSH,
    /** 生码数据格式错误 */
    QRCODE_DATA_ERROR,
    /** 手机时间与服务端时间偏差过大 */
    QRCODE_PHONE_TIME_ERROR
}
