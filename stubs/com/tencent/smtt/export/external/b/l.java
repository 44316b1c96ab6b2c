// Stand-in for the X5 SDK's WebResourceError, over android.webkit.WebResourceError.
package com.tencent.smtt.export.external.b;

public final class l {
    private final int errorCode;
    private final CharSequence description;

    public l(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }
}
