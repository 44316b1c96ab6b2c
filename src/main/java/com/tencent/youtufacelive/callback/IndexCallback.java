/*
 * Callback interface reporting progress as index, total and remaining counts.
 */
package com.tencent.youtufacelive.callback;

public interface IndexCallback {
    void onProgress(int index, int total, int remaining);
}
