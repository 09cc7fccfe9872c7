/*
 * Defines the binder contract through which the remote service calls back into this process: it
 * delivers results to onCallback as a Bundle and asks getPackage for the caller's package name.
 * Stub is the receiving side that a local object extends; its onTransact unpacks each incoming
 * transaction and calls the matching method. Proxy is the sending side that asInterface wraps
 * around a foreign binder, and it writes arguments in the exact order Stub reads them. A
 * process-wide default implementation held in Proxy answers a call when the remote binder reports
 * the code as unhandled.
 */
package com.meizu.mznfcpay.export.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExportServiceCallback extends IInterface {

    /**
     * No-op implementation: getPackage returns null, onCallback ignores its argument, and asBinder
     * returns null, so it cannot be sent across a binder.
     */
    class Default implements IExportServiceCallback {
        @Override
        public String getPackage() {
            return null;
        }

        @Override
        public void onCallback(Bundle result) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IExportServiceCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both processes must use the identical string or every call fails that check.
         */
        private static final String DESCRIPTOR = "com.meizu.mznfcpay.export.service.IExportServiceCallback";
        /**
         * Transaction codes are the wire identity of each method, so both sides must agree on
         * them; here onCallback is offset 0 and getPackage offset 1, regardless of the order the
         * methods are declared in.
         */
        static final int TRANSACTION_getPackage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCallback = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IExportServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // For a binder in the same process, the local object is returned and calls become
            // plain Java calls with no parceling.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IExportServiceCallback) {
                return (IExportServiceCallback) iIn;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing the token, without enforcing
                // it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    // A leading int says whether a Bundle follows: 0 means the caller sent null,
                    // and any other value means a Bundle was written after it. This matches the
                    // 1/0 prefix that Proxy.onCallback writes.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    onCallback(bundle);
                    // Written after the call returns, so the caller's readException finds no
                    // exception.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getPackage();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework codes
            // and reports the rest as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        public static boolean setDefaultImpl(IExportServiceCallback impl) {
            // The default can be set only once per process, and any later call throws. Passing
            // null while none is set returns false and leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IExportServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IExportServiceCallback {
            private IBinder mRemote;
            /**
             * Shared by all proxies of this interface and written only through
             * Stub.setDefaultImpl.
             */
            public static IExportServiceCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onCallback(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCallback, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. In that
                    // case the default implementation, if one is set, answers instead and the
                    // reply parcel is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCallback(result);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getPackage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPackage, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        result = getDefaultImpl().getPackage();
                        return result;
                    }
                    reply.readException();
                    // Reads the string that Stub's getPackage case writes after writeNoException;
                    // this read must stay in the same order as that write.
                    result = reply.readString();
                } finally {
                    // Both parcels are recycled in finally, including on the early return through
                    // the default implementation and when transact throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    void onCallback(Bundle result) throws RemoteException;

    String getPackage() throws RemoteException;
}
