// Stand-in for the ride SDK's account MAC: the first 4 bytes of HMAC-SHA256 of the data under the key, as upper-case hex.
package com.torderix.sdk.core.util.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacUtils {

    private MacUtils() {
    }

    public static String calculateMac(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                hex.append(String.format("%02X", out[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
