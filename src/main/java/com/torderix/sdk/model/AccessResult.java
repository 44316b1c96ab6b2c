/*
 * Access payload combining access secrets, app id and expiry with the same refresh and cert-list
 * fields as CertListResult; loadTime records when the object was constructed.
 */
package com.torderix.sdk.model;

import java.util.List;

import com.torderix.common.util.ValueChecks;
import com.torderix.sdk.core.util.json.annotation.JsonField;

public class AccessResult {
    @JsonField(name = "access_public_secret")
    public String accessPublicSecret;
    @JsonField(name = "access_private_secret")
    public String accessPrivateSecret;
    @JsonField(name = "access_app_id")
    public String accessAppId;
    @JsonField(name = "access_expires_in")
    public int accessExpiresIn;
    @JsonField(name = "refresh_period")
    public int refreshPeriod;
    @JsonField(name = "rule_refresh_time")
    public String ruleRefreshTime;
    @JsonField(name = "auth_refresh_time")
    public String authRefreshTime;
    @JsonField(name = "cert_list")
    public List<CertRule> certList;
    public long loadTime = System.currentTimeMillis();

    /**
     * Checks only the two refresh-time strings and a non-empty certList; the access secrets and
     * expiry are checked separately by SessionAuthHelper.
     */
    public final boolean isValid() {
        return ValueChecks.allNotBlank(authRefreshTime, ruleRefreshTime) && ValueChecks.isNotEmptyCollection(certList);
    }
}
