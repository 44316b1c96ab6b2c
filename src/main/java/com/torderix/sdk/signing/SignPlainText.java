/*
 * Builds the plain text to sign, with keys in ASCII order and every pair present. random becomes
 * empty when ValueChecks.isBlank reports it blank. SignUtils.buildSignString drops the random pair
 * instead, so for a blank random the two give different text and different signatures. Pair it
 * with RandomParamSetter so the map agrees with the text.
 */
package com.torderix.sdk.signing;

import com.torderix.qrcode.function.FunctionalInterfaces.Function7;
import com.torderix.common.util.ValueChecks;

/**
 * 描述: 拼接待签名的明文，random 为空时以空串参与拼接
 */
public final class SignPlainText implements Function7<String, String, String, String, String, String, String, String> {

    public static final Function7<String, String, String, String, String, String, String, String> INSTANCE = new SignPlainText();

    private SignPlainText() {
    }

    @Override
    public final String apply3(String appId,
                         String version,
                         String random,
                         final String message,
                         String timestamp,
                         String nonce,
                         String sequence) {
        StringBuilder sb = new StringBuilder(256); // estimate length
        // Arguments arrive as appId, version, random, message, timestamp, nonce, sequence. For
        // example a, v, null, m, t, n, s gives
        // "appid=a&message=m&nonce=n&random=&sequence=s&timestamp=t&version=v".
        sb.append("appid=");
        sb.append(appId);
        sb.append("&message=");
        sb.append(message);
        sb.append("&nonce=");
        sb.append(nonce);
        sb.append("&random=");
        sb.append(ValueChecks.isBlank(random) ? "" : random);
        sb.append("&sequence=");
        sb.append(sequence);
        sb.append("&timestamp=");
        sb.append(timestamp);
        sb.append("&version=");
        sb.append(version);
        return sb.toString();
    }
}
