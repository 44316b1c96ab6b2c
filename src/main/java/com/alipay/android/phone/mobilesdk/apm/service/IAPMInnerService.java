/*
 * Defines a hand-written Binder contract for one call, obtainExtraUsages, with a server-side Stub
 * and a client-side Proxy. A caller gets an implementation from asInterface: within the same
 * process it is the Stub itself, otherwise a Proxy wrapping the remote IBinder. The Proxy writes
 * the interface token and then the long into a Parcel and transacts with code 1. The Stub's
 * onTransact reads them in the same order and writes a no-exception marker followed by a typed
 * Bundle list. Both sides use the same descriptor string, and the two must match exactly.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import java.util.List;

public interface IAPMInnerService extends IInterface {

    List<Bundle> obtainExtraUsages(long timeInterval);

    abstract class Stub extends Binder implements IAPMInnerService {
        /**
         * Shared by Proxy.transact and Stub.onTransact, so the two must agree; the value equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_obtainExtraUsages = 1;

        public Stub() {
            //标记下descriptor
            attachInterface(this, "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
        }

        /**
         * Returns null for a null binder. A Stub registered in this process under the same
         * descriptor is returned directly, so calls skip parceling; any other binder is wrapped in
         * a Proxy.
         */
        public static IAPMInnerService asInterface(IBinder binder) {//原来默认返回的就是Proxy哟~:)
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
            if (iin != null && iin instanceof IAPMInnerService) {
                return (IAPMInnerService) iin;
            }
            return new Proxy(binder);//代理类
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                switch (code) {
                    case TRANSACTION_obtainExtraUsages:
                        // Throws SecurityException when the caller's interface token differs from
                        // this descriptor, so a mismatched client never reaches the
                        // implementation.
                        data.enforceInterface("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                        long timeInterval = data.readLong();
                        List<Bundle> usages = obtainExtraUsages(timeInterval);

                        // The no-exception marker must come before the list because the Proxy
                        // calls readException before createTypedArrayList; a null list is read
                        // back as null.
                        reply.writeNoException();
                        reply.writeTypedList(usages);
                        return true;
                    case INTERFACE_TRANSACTION:
                        reply.writeString("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");
                        return true;
                }
                // Codes other than the two handled above fall through to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        //不声明受检异常，原样抛出（如RemoteException）
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is unchecked, so the original Throwable, checked or not, escapes unchanged
            // without a throws clause. Callers write throw rethrow(...) only to satisfy the
            // compiler, because this method never returns.
            throw (T) thrown;
        }

        private static class Proxy implements IAPMInnerService {
            private IBinder binder;

            Proxy(IBinder r) {
                binder = r;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String getInterfaceDescriptor() {
                return "com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService";
            }

            @Override
            public List<Bundle> obtainExtraUsages(long timeInterval) {
                try {
                    // Both parcels come from the pool and are recycled in the finally block even
                    // when transact or the reads throw.
                    Parcel _data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    List<Bundle> usages;
                    try {
                        _data.writeInterfaceToken("com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService");//写入
                        _data.writeLong(timeInterval);
                        //发起调用
                        binder.transact(TRANSACTION_obtainExtraUsages, _data, reply, 0);
                        // With flags 0 the transact blocks until the Stub has written its reply;
                        // readException rethrows any exception the remote side reported before the
                        // list is read.
                        reply.readException();
                        usages = reply.createTypedArrayList(Bundle.CREATOR);//读出
                    } finally {
                        reply.recycle();
                        _data.recycle();
                    }
                    return usages;
                } catch (Throwable throwable) {
                    // A RemoteException from transact reaches the caller as is, even though no
                    // throws clause is declared.
                    throw rethrow(throwable);
                }
            }

            //不声明受检异常，原样抛出（如RemoteException）
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
