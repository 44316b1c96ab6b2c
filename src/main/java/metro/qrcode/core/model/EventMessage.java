/*
 * Each setter stores into a differently named field, so values are read back through the mapped
 * getter: setMobile to getBluetoothMac, setChannelMac to getIssuerMac, setDataMac to
 * getProcessMac, setAccountCertCode to getAccountAuthCode, setFactor to getDiversifyFactor,
 * setReserved to getStationCode, setFlag to getOsType, and setAccountToken to getToken. Fields
 * that are never set read back as null, or 0 for the numeric ones.
 */
package metro.qrcode.core.model;

/**
 * 生码数据：服务端下发的账户与密钥信息，交给乘车码生成。
 * 写入方按下发字段命名（mobile、channelMac ...），生码方按码内字段读取（bluetoothMac、issuerMac ...）。
 */
public class EventMessage {
    private String bluetoothMac;
    private String issuerMac;
    private String processMac;
    private String cardType;
    private String accountAuthCode;
    /**
     * Stored as an int, while QrCodeInfo.refreshInterval is text, so the value must be parsed
     * before setRefreshInterval is called.
     */
    private int refreshTime;
    private String diversifyFactor;
    private String stationCode;
    /**
     * A single byte; it is set only through setFlag.
     */
    private byte osType;
    private String processKey;
    private String token;

    public void setMobile(String mobile) {
        this.bluetoothMac = mobile;
    }

    public void setChannelMac(String channelMac) {
        this.issuerMac = channelMac;
    }

    public void setDataMac(String dataMac) {
        this.processMac = dataMac;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAccountCertCode(String accountCertCode) {
        this.accountAuthCode = accountCertCode;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshTime = refreshInterval;
    }

    public void setFactor(String factor) {
        this.diversifyFactor = factor;
    }

    /**
     * The reserved server value is what getStationCode returns.
     */
    public void setReserved(String reserved) {
        this.stationCode = reserved;
    }

    public void setFlag(byte flag) {
        this.osType = flag;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public void setAccountToken(String accountToken) {
        this.token = accountToken;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public String getIssuerMac() {
        return issuerMac;
    }

    public String getProcessMac() {
        return processMac;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAccountAuthCode() {
        return accountAuthCode;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getDiversifyFactor() {
        return diversifyFactor;
    }

    public String getStationCode() {
        return stationCode;
    }

    public byte getOsType() {
        return osType;
    }

    public String getProcessKey() {
        return processKey;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only the card type, refresh time and flag are included, so logging an instance never exposes
     * keys, MACs or tokens.
     */
    @Override
    public String toString() {
        // 密钥类字段不输出
        return "EventMessage{cardType=" + cardType + ", refreshTime=" + refreshTime + ", osType=" + osType + "}";
    }
}
