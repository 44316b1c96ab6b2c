// Stand-in for the customer-service SDK's Base64Util (not served): Base64 without line breaks.
package com.alipay.fc.csplatform.common.crypto;

import android.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
