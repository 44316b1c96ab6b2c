/*
 * Defines the cross-process contract for rolling back and applying dynamic release entities,
 * setting an RPC limit and unzipping a file, together with the binder plumbing that carries these
 * calls. A client turns a service binder into the interface through Stub.asInterface, which
 * returns either the local Stub or a Proxy. The Proxy packs each call's arguments into a Parcel
 * under a transaction code, and the service's onTransact unpacks them in the same order, runs the
 * abstract method and writes the reply. Both sides must agree on the descriptor string, the
 * transaction codes and the argument order of each method.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;

import java.util.List;

/**
 * 动态发布处理服务 IPC 接口定义
 */
public interface IDynamicReleaseProcessor extends IInterface {

    /**
     * 动态发布
     * @param dynamicReleaseType 动态发布类型
     * @param rollbackEntities 需要回滚的动态发布实体
     * @param applyEntities 需要应用的动态发布实体
     * @return 处理结果。{@link com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult}
     */
    DynamicReleaseProcessResult processDynamicRelease(String dynamicReleaseType,
                                                      int token,
                                                      List<DynamicReleaseEntity> rollbackEntities,
                                                      List<DynamicReleaseEntity> applyEntities);

    /**
     * rpc限流处理
     */
    void processRpcLimit(long limit);
    
    /**
     * 将 zipFile 解压到 tarPath
     */
    boolean unzip(String zipFile, String tarPath);

    /**
     * 服务端 Stub 实现类
     */
    abstract class Stub extends Binder implements IDynamicReleaseProcessor {

        /**
         * Proxy and onTransact share these transaction codes. Renumbering them on one side only
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_processDynamicRelease = (IBinder.FIRST_CALL_TRANSACTION + 0);
        
        static final int TRANSACTION_processRpcLimit = (IBinder.FIRST_CALL_TRANSACTION + 1);
        
        static final int TRANSACTION_unzip = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Registers this stub under the descriptor so that queryLocalInterface in the same process
         * finds it.
         */
        public Stub() {
            attachInterface(this,
                "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
        }

        /**
         * Cast an IBinder object into an IDynamicReleaseProcessor interface,
         * generating a proxy if needed.
         */
        public static IDynamicReleaseProcessor asInterface(IBinder obj) {
            IDynamicReleaseProcessor result = null;
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
            } else {
                IInterface inter = obj
                    .queryLocalInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                // Inside the service's own process the binder is the Stub itself, so calls run
                // directly with no parceling. A binder from another process has no local interface
                // and is wrapped in a Proxy.
                if (inter != null && inter instanceof IDynamicReleaseProcessor) {
                    result = (IDynamicReleaseProcessor) inter;
                } else {
                    result = new Proxy(obj);
                }
            }
            return result;
        }

        /**
         * Returns the native [android.os.IBinder] instance that is being used.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * <p/>You can use this method to dispatch incoming IPC calls.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string the stub was
                // registered under.
                case INTERFACE_TRANSACTION: {
                    reply
                        .writeString("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    return true;
                }
                case TRANSACTION_processDynamicRelease: {
                    // Fails the call with a SecurityException if the token the caller wrote with
                    // writeInterfaceToken names a different interface.
                    data
                        .enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    final String _arg0 = data.readString();
                    final int _arg1 = data.readInt();
                    // A list that writeTypedList sent as null arrives here as null, not as an
                    // empty list, so implementations receive null lists as they were passed.
                    final List<DynamicReleaseEntity> _arg2 = data.createTypedArrayList(DynamicReleaseEntity.CREATOR);
                    final List<DynamicReleaseEntity> _arg3 = data.createTypedArrayList(DynamicReleaseEntity.CREATOR);
                    final DynamicReleaseProcessResult _result = this.processDynamicRelease(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // The leading int tells the proxy whether a result follows: 1 is followed by
                    // the enum's int code, and 0 means the result was null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_processRpcLimit: {
                    data
                        .enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    final long _arg0 = data.readLong();
                    this.processRpcLimit(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unzip: {
                    data
                    .enforceInterface("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    final String _arg0 = data.readString();
                    final String _arg1 = data.readString();
                    final boolean _result = this.unzip(_arg0, _arg1);
                    reply.writeNoException();
                    // A boolean travels as an int, with 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Any code not handled above goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface. Each method obtains two parcels, writes the descriptor
         * token and then its arguments in the order onTransact reads them, and transacts with
         * flags 0, which blocks until the reply arrives.
         */
        private static class Proxy implements IDynamicReleaseProcessor {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return "com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor";
            }

            @Override
            public DynamicReleaseProcessResult processDynamicRelease(final String dynamicReleaseType, final int token, final List<DynamicReleaseEntity> rollbackEntities,
                                                                     final List<DynamicReleaseEntity> applyEntities) {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                final DynamicReleaseProcessResult result;
                try {
                    data
                        .writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    data.writeString(dynamicReleaseType);
                    data.writeInt(token);
                    data.writeTypedList(rollbackEntities);
                    data.writeTypedList(applyEntities);
                    remote.transact(Stub.TRANSACTION_processDynamicRelease, data, reply, 0);
                    // Rethrows any exception the service reported in the reply header before any
                    // result is read.
                    reply.readException();
                    // Mirrors the null marker written by onTransact, so a 0 marker makes this call
                    // return null.
                    if (0 != reply.readInt()) {
                        result = DynamicReleaseProcessResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } catch (RemoteException e) {
                    // A RemoteException, such as one caused by a dead service process, escapes
                    // unchecked because the interface methods declare none. Callers can only
                    // handle it by catching a broader type such as Exception.
                    throw sneakyThrow(e);
                } finally {
                    // Parcels come from a shared pool and are given back in finally, even when the
                    // call throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void processRpcLimit(long limit) {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data
                        .writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    data.writeLong(limit);
                    remote.transact(Stub.TRANSACTION_processRpcLimit, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unzip(String zipFile, String tarPath) {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data
                        .writeInterfaceToken("com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.IDynamicReleaseProcessor");
                    data.writeString(zipFile);
                    data.writeString(tarPath);
                    remote.transact(Stub.TRANSACTION_unzip, data, reply, 0);
                    reply.readException();
                    // Any nonzero int reads as true, which matches the 1 or 0 written by
                    // onTransact.
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * 在接口方法未声明 RemoteException 的情况下将其原样抛出
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // This method always throws. The unchecked cast lets T be inferred as
                // RuntimeException at the call site, so a checked exception escapes without a
                // throws clause. The RuntimeException return type lets callers write throw
                // sneakyThrow(e) to end the branch.
                throw (T) thrown;
            }
        }
    }
}
