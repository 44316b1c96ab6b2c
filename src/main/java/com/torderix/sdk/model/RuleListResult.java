/*
 * JSON-mapped rule list with its rule and force refresh time strings and a list of RuleItem
 * entries. Each RuleItem repeats a subset of the CertRule keys, such as rule type, generation
 * limit, service scope and time offsets, without the certificate-specific ones.
 */
package com.torderix.sdk.model;

import java.util.List;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public final class RuleListResult {

    @JsonField(name = "rule_refresh_time")
    public String ruleRefreshTime;
    @JsonField(name = "force_refresh_time")
    public String forceRefreshTime;
    @JsonField(name = "rule_list")
    public List<RuleItem> ruleList;


    /**
     * A non-static inner class, so each instance belongs to an enclosing RuleListResult and cannot
     * be created without one.
     */
    public final class RuleItem {
        @JsonField(name = "rule_type")
        public String ruleType;
        @JsonField(name = "expires_in")
        public int expiresIn;
        @JsonField(name = "terminal_time")
        public String terminalTime;
        @JsonField(name = "max_gen_count")
        public int maxGenCount;
        @JsonField(name = "service_scope")
        public String serviceScope;
        @JsonField(name = "forward_time_offset")
        public long forwardTimeOffset;
        @JsonField(name = "backward_time_offset")
        public long backwardTimeOffset;
        @JsonField(name = "voucher_scan_interval")
        public int voucherScanInterval;
        @JsonField(name = "payment_limit")
        public int paymentLimit;
        @JsonField(name = "custom_data")
        public String customData;
        @JsonField(name = "criterion_script")
        public String criterionScript;
        @JsonField(name = "city_id")
        public String cityId;
    }
}
