/*
 * When the delayed post from kill runs, it ends the hosting process with status 0.
 */
package com.webank.mbank.securecheck;

final class ExitRunnable implements Runnable {

    final EmulatorCheckBinder owner;

    ExitRunnable(EmulatorCheckBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        System.exit(0);
    }
}
