// Stand-in for the crash reporter's crash check (class not in the tree): uploads the crashes stored by earlier runs.
package com.tencent.bugly.webank.crashreport.crash;

final class CrashCheckTask implements Runnable {
    private final CrashManager manager;

    CrashCheckTask(CrashManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.crashRecorder.uploadStored();
    }
}
