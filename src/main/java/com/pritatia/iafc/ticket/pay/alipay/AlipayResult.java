/*
 * Copies three entries of the map returned by the Alipay client into fields, so callers read
 * fields instead of map keys.
 */
package com.pritatia.iafc.ticket.pay.alipay;

import java.util.Map;

/**
 * The answer of the Alipay client's payV2: resultStatus ("9000" is paid), result (the signed
 * response JSON) and memo.
 */
public class AlipayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing, so callers must handle a
        // null resultStatus.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        // Map.get gives null for any missing key, so each field can be null on its own.
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
