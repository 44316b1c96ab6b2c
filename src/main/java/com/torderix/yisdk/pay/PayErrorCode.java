/*
 * Defines five integer failure codes, 1 to 5, which BridgePayCallback maps to bridge error
 * strings.
 */
package com.torderix.yisdk.pay;

public final class PayErrorCode {

    public static final int ERROR_CODE_1 = 1;
    public static final int ERROR_CODE_2 = 2;
    public static final int ERROR_CODE_3 = 3;
    public static final int ERROR_CODE_4 = 4;
    public static final int ERROR_CODE_5 = 5;

    private static final int[] codeValues = new int[]{
            ERROR_CODE_1,
            ERROR_CODE_2,
            ERROR_CODE_3,
            ERROR_CODE_4,
            ERROR_CODE_5
    };

    /**
     * Returns a copy, so a caller that changes the array leaves the shared table untouched.
     */
    public static int[] getCodeValues() {
        return codeValues.clone();
    }

    protected PayErrorCode() {
    }
}
