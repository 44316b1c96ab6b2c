/*
 * Public text fields for QR code generation parameters. The field names match EventMessage's
 * setters, such as mobile and channelMac.
 */
package lib.app.core.common.module;

/**
 * 开通城市乘车码的生码参数（服务端下发的 JSON 字段）
 */
public class QrCodeInfo {
    public String accountCertCode;
    public String accountToken;
    public String cardType;
    public String channelMac;
    public String dataMac;
    public String factor;
    public String mobile;
    public String processKey;
    public String refreshInterval;
}
