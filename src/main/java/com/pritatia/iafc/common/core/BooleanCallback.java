/*
 * Single-method callback that reports whether an operation succeeded.
 */
package com.pritatia.iafc.common.core;

public interface BooleanCallback {
    void onResult(boolean isSuccess);
}
