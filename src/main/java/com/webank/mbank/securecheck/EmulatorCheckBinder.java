/*
 * Service-side IEmulatorCheck implementation. checkEmulator returns the code from
 * EmulatorCheck.runCheck. kill stops the owning EmulatorCheckService and posts ExitRunnable on its
 * handler, which ends the process 500 ms later.
 */
package com.webank.mbank.securecheck;

import android.os.RemoteException;
import android.util.Log;

final class EmulatorCheckBinder extends IEmulatorCheck.Stub {

    final EmulatorCheckService service;

    EmulatorCheckBinder(EmulatorCheckService service) {
        this.service = service;
    }

    @Override
    public final int checkEmulator() throws RemoteException {
        Log.i("EmulatorCheckService", "start emulator check in different process: ");
        int result = EmulatorCheck.runCheck();
        return result;
    }

    @Override
    public final void kill() throws RemoteException {
        Log.i("EmulatorCheckService", "start kill current emulator_check process(delay 500ms) ");
        service.stopSelf();
        service.mHandler.postDelayed(new ExitRunnable(this), 500l);
    }
}
