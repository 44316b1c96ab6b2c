/*
 * Unchecked exception that callers can throw without declaring it, with or without a detail
 * message.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

public final class DynamicReleaseException extends RuntimeException {
    public DynamicReleaseException(String detailMessage) {
        super(detailMessage);
    }

    public DynamicReleaseException() {
    }
}
