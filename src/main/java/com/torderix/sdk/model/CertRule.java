/*
 * JSON-mapped certificate rule read by CertValidator: expiry time, rule type, service scope, user
 * secret, generation limit and time offsets. clockOffset and loadTime carry no JsonField
 * annotation.
 */
package com.torderix.sdk.model;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public final class CertRule {
    @JsonField(name = "cert_no")
    public String certNo;
    @JsonField(name = "auth_expire_time")
    public String authExpireTime;
    @JsonField(name = "rule_type")
    public String ruleType;
    @JsonField(name = "criterion_type")
    public String criterionType;
    @JsonField(name = "criterion_version")
    public String criterionVersion;
    @JsonField(name = "user_secret")
    public String userSecret;
    @JsonField(name = "terminal_time")
    public String terminalTime;
    @JsonField(name = "expires_in")
    public int expiresIn;
    @JsonField(name = "max_gen_count")
    public int maxGenCount;
    @JsonField(name = "service_scope")
    public String serviceScope;
    @JsonField(name = "sign_algorithms")
    public String signAlgorithms;
    @JsonField(name = "voucher_scan_interval")
    public int voucherScanInterval;
    @JsonField(name = "payment_limit")
    public int paymentLimit;
    @JsonField(name = "cert_info")
    public String certInfo;
    @JsonField(name = "criterion_script")
    public String criterionScript;
    @JsonField(name = "qrcode_format")
    public String qrcodeFormat;
    @JsonField(name = "custom_data")
    public String customData;
    @JsonField(name = "city_id")
    public String cityId;
    /**
     * CertValidator.getExpiryDate treats this as seconds, multiplying it by 1,000 before
     * subtracting it.
     */
    @JsonField(name = "forward_time_offset")
    public long forwardTimeOffset;
    @JsonField(name = "backward_time_offset")
    public long backwardTimeOffset;
    /**
     * Milliseconds subtracted from the current time in getExpiryDate; an absolute value of 600,000
     * or more makes an expired rule report a clock failure.
     */
    public long clockOffset;
    /**
     * Set at construction; CertValidator treats the rule as recently loaded for 5,000 ms after it.
     */
    public long loadTime = System.currentTimeMillis();
}
