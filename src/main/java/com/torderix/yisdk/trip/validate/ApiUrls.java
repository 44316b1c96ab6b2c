/*
 * Builds three endpoint URLs by appending fixed paths to the configured server URL after it passes
 * through SignatureHelper.appendSlash.
 */
package com.torderix.yisdk.trip.validate;

import com.torderix.common.util.SignatureHelper;
import com.torderix.yisdk.H5Config;

public final class ApiUrls {

    /**
     * These are computed once when the class loads, so H5Config must hold its serverUrl before
     * then; later changes are not seen.
     */
    public static String preValidateUrl = baseUrl() + "api_v3/sdkv2/front/qrcode/preValidate";
    public static String tripValidateUrl = baseUrl() + "api_v3/sdkv2/front/qrcode/tripValidate";
    public static String cityListUrl = baseUrl() + "api_v3/sdkv2/member/city/list";

    private static String baseUrl() {
        return SignatureHelper.appendSlash(H5Config.H5ConfigHolder.getInstance()
                .serverUrl);
    }
}
