// Stand-in for the ride SDK's request parameter helper: the random value of a certificate request is the user id encrypted with the app's sign key.
package com.torderix.sdk.core.util;

import com.torderix.common.util.AesCipherUtil;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.ValueChecks;

public final class ParamUtil {

    private ParamUtil() {
    }

    public static String buildSecret(String userId, String signKey) {
        if (!ValueChecks.allNotBlank(userId, signKey)) {
            return "";
        }
        return HexDecoder.toHex(AesCipherUtil.encrypt(userId, signKey));
    }
}
