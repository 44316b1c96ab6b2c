/*
 * Shared flash and capture switches; the one instance is built when InstanceHolder is first
 * initialized, on the first get().
 */
package com.webank.mbank.ocr.phonecheck;

public final class ScanFlags {

    public boolean flashEnabled;
    public boolean captureEnabled;


    private ScanFlags() {
    }


    public static final class InstanceHolder {

        private static final ScanFlags instance = new ScanFlags();
        public static ScanFlags get() {
            return instance;
        }

    }


}
