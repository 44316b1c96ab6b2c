/*
 * Callback interface invoked with a new integer state value.
 */
package com.tencent.youtufacelive.callback;

public interface OnStateChangedListener {
    void onStateChanged(int state);
}
