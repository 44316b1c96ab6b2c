/*
 * Receives detection state: capture, flash and auto-focus switches.
 */
package com.webank.mbank.ocr.callback;

public interface FlagCallback {

    void onDetectState(boolean captureEnabled, boolean flashEnabled,boolean toAutoFocus);

}
