/*
 * Defines a cross-process callback contract for dynamic release work: per-bundle download events
 * (pre, progress, post, cancelled, failed), a start event carrying apply and rollback entity
 * lists, an error, and a finish flag saying whether a restart is needed. The receiving process
 * extends Stub, whose onTransact checks the interface token, reads arguments in the order Proxy
 * wrote them, and calls the matching method. The calling side gets a Proxy from asInterface, and
 * each Proxy method packs its arguments into a Parcel and sends a one-way transaction. Transaction
 * codes, descriptor and argument order must stay identical on both sides, or the reader misreads
 * the bytes.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;

/**
 * Every method returns void and Proxy sends each one with FLAG_ONEWAY, so a caller does not wait
 * for the callback to run, and exceptions thrown by a remote implementation do not reach the
 * caller.
 */
public interface IDynamicReleaseCallback extends android.os.IInterface
{

    void onDownloadCancelled(java.lang.String bundleName, boolean isDiff);

    void onPreDownload(java.lang.String bundleName, boolean isDiff);

    void onPostDownload(java.lang.String bundleName, boolean isDiff);

    void onDownloadProgressUpdate(java.lang.String bundleName, double progress, boolean isDiff);

    void onDownloadFailed(java.lang.String bundleName, int errorCode, java.lang.String errorMessage, boolean isDiff);

    /**
     * A null list is written as a length marker of -1 and is read back as null rather than as an
     * empty list.
     */
    void onStart(java.util.List<DynamicReleaseEntity> applyItems, java.util.List<DynamicReleaseEntity> rollbackItems);

    void onError(int code, java.lang.String message);

    void onFinish(boolean isNeedRestart);

    abstract class Stub extends android.os.Binder implements IDynamicReleaseCallback
    {
        /**
         * Rethrows any throwable unchecked, so checked exceptions pass through undeclared.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown unchanged;
            // the RuntimeException return type exists only so callers can write throw
            // sneakyThrow(t) and end a branch.
            throw (T) t;
        }

        /**
         * Used both as the token each transaction starts with and as the key for
         * queryLocalInterface, so any change here breaks both the token check and in-process
         * lookup.
         */
        private static final java.lang.String DESCRIPTOR = "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback";

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order, for
         * example onStart is FIRST_CALL_TRANSACTION + 5; reordering them on one side only sends
         * calls to the wrong method.
         */
        static final int TRANSACTION_onDownloadCancelled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPreDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPostDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDownloadProgressUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onDownloadFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it
            // directly, so callers in the same process skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback interface,
         * generating a proxy if needed.
         */
        public static IDynamicReleaseCallback asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // In the stub's own process this returns the stub itself; for a binder from another
            // process it returns null and the binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDynamicReleaseCallback))) {
                return ((IDynamicReleaseCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        {
            try {
                switch (code) {
                    // Answers the framework's descriptor query; it carries no interface token, so
                    // no enforceInterface check comes first.
                    case INTERFACE_TRANSACTION: {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    case TRANSACTION_onDownloadCancelled: {
                        // The token precedes the arguments, so it is read first; a token that does
                        // not match DESCRIPTOR makes enforceInterface throw a SecurityException
                        // before any argument is read.
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        _arg0 = data.readString();
                        boolean _arg1;
                        // Booleans travel as an int written as 1 or 0; any nonzero value reads as
                        // true.
                        _arg1 = (0 != data.readInt());
                        this.onDownloadCancelled(_arg0, _arg1);
                        break;
                    }
                    case TRANSACTION_onPreDownload: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        _arg0 = data.readString();
                        boolean _arg1;
                        _arg1 = (0 != data.readInt());
                        this.onPreDownload(_arg0, _arg1);
                        break;
                    }
                    case TRANSACTION_onPostDownload: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        _arg0 = data.readString();
                        boolean _arg1;
                        _arg1 = (0 != data.readInt());
                        this.onPostDownload(_arg0, _arg1);
                        break;
                    }
                    case TRANSACTION_onDownloadProgressUpdate: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        double _arg1;
                        boolean _arg2;
                        // Reads follow Proxy's write order of string, double, int; swapping any
                        // two would decode one field's bytes as another's.
                        _arg0 = data.readString();
                        _arg1 = data.readDouble();
                        _arg2 = (0 != data.readInt());
                        this.onDownloadProgressUpdate(_arg0, _arg1, _arg2);
                        break;
                    }
                    case TRANSACTION_onDownloadFailed: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        int _arg1;
                        java.lang.String _arg2;
                        boolean _arg3;
                        _arg0 = data.readString();
                        _arg1 = data.readInt();
                        _arg2 = data.readString();
                        _arg3 = (0 != data.readInt());
                        this.onDownloadFailed(_arg0, _arg1, _arg2, _arg3);
                        break;
                    }
                    case TRANSACTION_onStart: {
                        data.enforceInterface(DESCRIPTOR);
                        java.util.List<DynamicReleaseEntity> _arg0;
                        java.util.List<DynamicReleaseEntity> _arg1;
                        // Each list is rebuilt through the entity's CREATOR, first the apply items
                        // and then the rollback items, matching the order Proxy writes them.
                        _arg0 = data.createTypedArrayList(DynamicReleaseEntity.CREATOR);
                        _arg1 = data.createTypedArrayList(DynamicReleaseEntity.CREATOR);
                        this.onStart(_arg0, _arg1);
                        break;
                    }
                    case TRANSACTION_onError: {
                        data.enforceInterface(DESCRIPTOR);
                        int _arg0;
                        java.lang.String _arg1;
                        _arg0 = data.readInt();
                        _arg1 = data.readString();
                        this.onError(_arg0, _arg1);
                        break;
                    }
                    case TRANSACTION_onFinish: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean _arg0;
                        _arg0 = (0 != data.readInt());
                        this.onFinish(_arg0);
                        break;
                    }
                    default: {
                        // Unknown codes go to Binder, which handles the framework's reserved codes
                        // and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
                // Returning true marks the call as handled; reply stays empty because every call
                // arrives one-way.
                return true;
            } catch (Throwable t) {
                // onTransact here declares no checked exceptions, so sneakyThrow lets a checked
                // exception such as a RemoteException from enforceInterface or a callback leave
                // unwrapped.
                throw sneakyThrow(t);
            }
        }

        private static class Proxy implements IDynamicReleaseCallback
        {
            /**
             * The remote binder passed to asInterface; every method sends its transaction through
             * it.
             */
            private android.os.IBinder binder;

            Proxy(android.os.IBinder remote)
            {
                binder = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return binder;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onDownloadCancelled(java.lang.String bundleName, boolean isDiff)
            {
                try {
                    // Parcel.obtain takes a parcel from a shared pool, and the finally block
                    // returns it even when transact throws.
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(bundleName);
                        data.writeInt(((isDiff) ? (1) : (0)));
                        // A null reply together with FLAG_ONEWAY means transact returns once the
                        // call is queued, without waiting for the receiver to run it.
                        binder.transact(Stub.TRANSACTION_onDownloadCancelled, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onPreDownload(java.lang.String bundleName, boolean isDiff)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(bundleName);
                        data.writeInt(((isDiff) ? (1) : (0)));
                        binder.transact(Stub.TRANSACTION_onPreDownload, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onPostDownload(java.lang.String bundleName, boolean isDiff)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(bundleName);
                        data.writeInt(((isDiff) ? (1) : (0)));
                        binder.transact(Stub.TRANSACTION_onPostDownload, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onDownloadProgressUpdate(java.lang.String bundleName, double progress, boolean isDiff)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(bundleName);
                        // The progress value sits between the name and the diff flag, the same
                        // position Stub reads it from.
                        data.writeDouble(progress);
                        data.writeInt(((isDiff) ? (1) : (0)));
                        binder.transact(Stub.TRANSACTION_onDownloadProgressUpdate, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onDownloadFailed(java.lang.String bundleName, int errorCode, java.lang.String errorMessage, boolean isDiff)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(bundleName);
                        data.writeInt(errorCode);
                        data.writeString(errorMessage);
                        data.writeInt(((isDiff) ? (1) : (0)));
                        binder.transact(Stub.TRANSACTION_onDownloadFailed, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onStart(java.util.List<DynamicReleaseEntity> applyItems, java.util.List<DynamicReleaseEntity> rollbackItems)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Each list is written as a count followed by the entities' own parcel
                        // data, or as -1 when the list is null.
                        data.writeTypedList(applyItems);
                        data.writeTypedList(rollbackItems);
                        binder.transact(Stub.TRANSACTION_onStart, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onError(int code, java.lang.String message)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(code);
                        data.writeString(message);
                        binder.transact(Stub.TRANSACTION_onError, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onFinish(boolean isNeedRestart)
            {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Written as 1 or 0; Stub reads any nonzero value as true.
                        data.writeInt(((isNeedRestart) ? (1) : (0)));
                        binder.transact(Stub.TRANSACTION_onFinish, data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

        }
    }
}
