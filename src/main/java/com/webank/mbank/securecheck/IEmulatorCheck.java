/*
 * Binder interface for the emulator check, laid out the way AIDL-generated code is. Stub is the
 * receiving base class and decodes transactions, Proxy2 encodes calls for a remote binder, and
 * asInterface chooses between them. Transaction 1 carries checkEmulator and replies with an int;
 * transaction 2 carries kill and replies with no result. The descriptor string must be identical
 * everywhere it is written or checked, or enforceInterface rejects the call.
 */
package com.webank.mbank.securecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEmulatorCheck extends IInterface {
    /**
     * 返回int值代表模拟器信息
     *
     * @return 0表示检测失败，10表示未检测到x86，其余表示检测到x86。
     * @throws RemoteException
     */
    int checkEmulator() throws RemoteException;

    /**
     * 进程退出
     *
     * @throws RemoteException
     */
    void kill() throws RemoteException;

    abstract static class Stub extends Binder implements IEmulatorCheck {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it for same-process callers.
            this.attachInterface(this, "com.webank.mbank.securecheck.IEmulatorCheck");
        }

        /**
         * Returns null for a null binder and the local object when the binder lives in this
         * process. Otherwise it returns a Proxy2, which sends each call as a transaction.
         */
        public static IEmulatorCheck asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.webank.mbank.securecheck.IEmulatorCheck");
                return (iInterface != null && iInterface instanceof IEmulatorCheck ? (IEmulatorCheck) iInterface : new Stub.Proxy2(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.webank.mbank.securecheck.IEmulatorCheck");
                    return true;
                case 1:
                    // Rejects any parcel whose interface token differs from the one Proxy2 writes
                    // with writeInterfaceToken.
                    data.enforceInterface("com.webank.mbank.securecheck.IEmulatorCheck");
                    int result = this.checkEmulator();
                    // The exception header must precede the result, because Proxy2 calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 2:
                    data.enforceInterface("com.webank.mbank.securecheck.IEmulatorCheck");
                    this.kill();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy2 implements IEmulatorCheck {

            private IBinder mRemote;

            Proxy2(IBinder t) {
                mRemote = t;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int checkEmulator() throws RemoteException {
                // Both pooled parcels are recycled in finally, even when transact or readException
                // throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.webank.mbank.securecheck.IEmulatorCheck");
                    // Flag 0 makes this a blocking two-way call that waits for the remote reply.
                    mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception that the remote side wrote into the reply.
                    obtain2.readException();
                    int result = obtain2.readInt();
                    return result;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void kill() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.webank.mbank.securecheck.IEmulatorCheck");
                    // Also blocking. The remote side schedules its exit 500 ms later, so this
                    // reply can arrive before the process ends.
                    mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }


        }
    }
}
