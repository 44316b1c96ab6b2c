/*
 * Function3 adapter for SignUtils.sign that signs text with SignatureHelper.hashWithKey. It
 * ignores the third argument, so the signtype value written into the map has no effect on this
 * signature.
 */
package com.torderix.sdk.signing.params;

import com.torderix.qrcode.function.FunctionalInterfaces.Function3;
import com.torderix.common.util.SignatureHelper;

/**
 * 描述: 计算签名，忽略 signtype 参数
 */
public final class SignFunction implements Function3<String, String, String, String> {

    public static final Function3<String, String, String, String> INSTANCE = new SignFunction();

    private SignFunction() {
    }

    @Override
    public final String apply2(String text, String key, String signType) {
        return SignatureHelper.hashWithKey(text, key);
    }
}
