/*
 * Receives the outcome of the bound-service emulator check: the numeric code and a text summary
 * built by EmulatorServiceConnection.
 */
package com.webank.mbank.securecheck;

public interface CheckCallback {
    void callback(int score, String scoreInfo);
}
