// Stand-in for the X5 SDK's WebResourceError, over android.webkit.WebResourceError.
package com.tencent.smtt.export.external.interfaces;

/**
 * Keeps the error code and description given at construction and returns them unchanged.
 */
public final class WebResourceError {
    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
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
