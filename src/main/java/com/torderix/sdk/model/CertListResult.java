/*
 * Certificate-list payload with refresh period, refresh times and CertRule list; loadTime stamps
 * construction and drives QrAuthChecker's five-second recently-loaded window.
 */
package com.torderix.sdk.model;

import java.util.List;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class CertListResult {

    @JsonField(name = "refresh_period")
    public int refreshPeriod;
    @JsonField(name = "rule_refresh_time")
    public String ruleRefreshTime;
    @JsonField(name = "auth_refresh_time")
    public String authRefreshTime;
    @JsonField(name = "cert_list")
    public List<CertRule> certList;

    public long loadTime = System.currentTimeMillis();
}
