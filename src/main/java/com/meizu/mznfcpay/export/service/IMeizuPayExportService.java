/*
 * Defines the binder contract for the remote service that the SDK binds to. setCallback registers
 * a callback binder; request sends a Bundle and synchronously fills a Bundle supplied by the
 * caller; sendReq sends a Bundle together with a callback binder and returns no data. Stub
 * receives transactions, rebuilds the arguments (turning callback binders into
 * IExportServiceCallback proxies through that interface's asInterface) and calls the abstract
 * methods. Proxy marshals each call in the order Stub unmarshals it. It falls back to a static
 * default implementation, set only once, when the remote side reports a code as unhandled.
 */
package com.meizu.mznfcpay.export.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMeizuPayExportService extends IInterface {

    /**
     * No-op implementation: request leaves the reply Bundle untouched and asBinder returns null.
     */
    class Default implements IMeizuPayExportService {
        @Override
        public void setCallback(IExportServiceCallback callback) {
        }

        @Override
        public void request(Bundle request, Bundle reply) {
        }

        @Override
        public void sendReq(Bundle reqData, IExportServiceCallback callback) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMeizuPayExportService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Serves three purposes: the key attachInterface registers, the token Proxy writes first,
         * and the value enforceInterface checks. It must be identical in both processes.
         */
        private static final String DESCRIPTOR = "com.meizu.mznfcpay.export.service.IMeizuPayExportService";

        /**
         * These codes are part of the wire format (request is offset 0, setCallback 1, sendReq 2),
         * and the other process must use the same numbering.
         */
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendReq = IBinder.FIRST_CALL_TRANSACTION + 2;


        /**
         * Cast an IBinder object into an IMeizuPayExportService interface,
         * generating a proxy if needed.
         */
        public static IMeizuPayExportService asInterface(IBinder obj){
            if(obj==null){
                return null;
            }
            // In the service's own process this finds the Stub itself, so no marshalling happens.
            IInterface iIn=obj.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null)) && (iIn instanceof IMeizuPayExportService)) {
                return (IMeizuPayExportService) iIn;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle requestBundle;
                    // A nonzero int means a Bundle follows; zero means the caller passed null.
                    if (data.readInt() != 0) {
                        requestBundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        requestBundle = null;
                    }
                    // The implementation fills a fresh Bundle, because request's reply argument is
                    // never written into the outgoing parcel.
                    Bundle replyBundle = new Bundle();
                    this.request(requestBundle, replyBundle);
                    reply.writeNoException();
                    // The 1 tells Proxy.request that a Bundle follows. The flag 1 passed to
                    // writeToParcel is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                    // Bundle as a return value.
                    reply.writeInt(1);
                    replyBundle.writeToParcel(reply, 1);
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IExportServiceCallback callback;
                    // readStrongBinder gives null when null was written, and
                    // IExportServiceCallback.Stub.asInterface then returns null, so setCallback
                    // can receive null.
                    callback = IExportServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.setCallback(callback);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_sendReq: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle reqData;
                    if (data.readInt() != 0) {
                        reqData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        reqData = null;
                    }
                    IExportServiceCallback callback;
                    callback = IExportServiceCallback.Stub.asInterface(data.readStrongBinder());
                    // Only the exception status is written back; any result has to reach the
                    // client through the callback's onCallback.
                    this.sendReq(reqData, callback);
                    reply.writeNoException();

                    return true;
                }


                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static boolean setDefaultImpl(IMeizuPayExportService impl) {
            // This setting is shared by every Proxy: a second call after a successful one throws,
            // and null is refused with false.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMeizuPayExportService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IMeizuPayExportService {
            private IBinder mRemote;
            public static IMeizuPayExportService sDefaultImpl;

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

            @Override
            public void setCallback(IExportServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which Stub turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_setCallback, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void request(Bundle request, Bundle reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_request, data, _reply, 0);
                    // If transact returns false the code was not handled remotely, so the default
                    // implementation answers directly and receives the same reply Bundle.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().request(request, reply);
                        return;
                    }
                    _reply.readException();
                    // The caller's reply Bundle is filled in place from the reply parcel, which is
                    // how the out-argument gets its data. Since Stub always writes 1, the zero
                    // branch only matters for a different remote implementation.
                    if (0 != _reply.readInt()) {
                        reply.readFromParcel(_reply);
                    }
                } finally {
                    // Parcels are recycled on every exit path, including the return through the
                    // default implementation.
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendReq(Bundle reqData, IExportServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (reqData != null) {
                        data.writeInt(1);
                        reqData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The callback binder is written after the Bundle because Stub reads it after
                    // the Bundle; swapping the two would misread the parcel.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendReq, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendReq(reqData, callback);
                        return;
                    }
                    // Only rethrows an exception sent by the remote side; no data is read back.
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void setCallback(IExportServiceCallback callback) throws RemoteException;

    void request(Bundle request, Bundle reply) throws RemoteException;

    void sendReq(Bundle reqData, IExportServiceCallback callback) throws RemoteException;
}
