/*
 * Parses the raw authorization map into fields: resultStatus is copied as is, and result is split
 * on & into key=value pairs, of which four known keys are kept.
 */
package com.pritatia.iafc.common.core;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus（9000 为成功）与 result 中 & 分隔的 auth_code、result_code、alipay_open_id、user_id
 */
public class AlipayAuthResult {
    public String resultStatus;
    public String resultCode;
    public String authCode;
    public String alipayOpenId;
    public String user_id;

    public AlipayAuthResult(Map<String, String> rawResult) {
        this(rawResult, false);
    }

    /** removeQuotes 为真时去掉取值两端的双引号 */
    public AlipayAuthResult(Map<String, String> rawResult, boolean removeQuotes) {
        // A null map, or a missing result, leaves the remaining fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits at the first =, so a value may itself contain =, and a pair with no = is
            // skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // With removeQuotes, "x" becomes x, while a lone quote is left as is because the
            // length must be at least 2.
            if (removeQuotes && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a repeated key keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            } else if ("user_id".equals(key)) {
                user_id = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUserId() {
        return user_id;
    }
}
